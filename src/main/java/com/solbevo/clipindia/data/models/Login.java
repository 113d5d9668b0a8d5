package com.solbevo.clipindia.data.models;

/**
 * The server's answer to a sign-in: the token that signs the app in, and the signed-in user.
 */
public class Login {
    public String token;
    public User user;
}
