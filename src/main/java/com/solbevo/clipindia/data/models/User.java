package com.solbevo.clipindia.data.models;

import java.io.Serializable;

public class User implements Serializable {
    public int id;
    public String name;
    public String username;
    public String photo;
    public boolean verified;
}
