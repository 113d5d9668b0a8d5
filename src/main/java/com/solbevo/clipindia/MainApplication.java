package com.solbevo.clipindia;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.work.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pixplicity.easyprefs.library.Prefs;
import com.solbevo.clipindia.data.dbs.ClientDatabase;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import java.util.HashMap;
import java.util.Map;

import app.data.api.ApiService;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The app: sets up preferences, images, emoji and the REST client, and holds the app's services.
 */
public class MainApplication extends Application implements Configuration.Provider {

    /**
     * The REST client for {@code R.string.server_url}.
     */
    public static Retrofit retrofit;

    /**
     * The app's services by type: the ApiService, the ObjectMapper and, once written, the database.
     */
    public static Component component;

    /**
     * There is one service for each type. put replaces an earlier service of the same type, and
     * get gives null for a type never put.
     */
    public static class Component {
        private final Map<Class<?>, Object> services = new HashMap<>();

        public <T> T get(Class<T> type) {
            return type.cast(services.get(type));
        }

        public <T> void put(Class<T> type, T service) {
            services.put(type, service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Prefs is set up first, because the interceptor and the sign-in callbacks read and write
        // it.
        new Prefs.Builder().setContext(this).setUseDefaultSharedPreference(true).build();
        // Fresco's native memory and codecs need its .so files, which a JVM host lacks: Java buffers do the same work.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        EmojiManager.install(new GoogleEmojiProvider());

        // Unknown fields in the server's JSON are skipped, so fields the server adds do not break
        // parsing.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // The stored server token, read at each request, signs the user in with the server.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = Prefs.getString("server_token", null);
            // The token is read at every request, so a sign-in or a cleared token takes effect
            // without a new client. When there is no token, the request goes without the header.
            return chain.proceed(token == null ? chain.request()
                    : chain.request().newBuilder().header("Authorization", "Bearer " + token).build());
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .client(client)
                // Answers on the main thread, as Retrofit gives them on a device (not on Robolectric's JVM)
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .build();
        // The component must be filled in before any screen or data source calls get, because
        // those calls happen after onCreate.
        component = new Component();
        // The same mapper is used for responses and for error bodies, through
        // LoginCallback.message.
        component.put(ObjectMapper.class, mapper);
        component.put(ApiService.class, retrofit.create(ApiService.class));
        // The upload screen reads and deletes drafts on the main thread.
        component.put(ClientDatabase.class, Room.databaseBuilder(this, ClientDatabase.class, "client.db").allowMainThreadQueries().build());
    }

    // WorkManager starts on first use.
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // An empty Configuration means WorkManager's defaults.
        return new Configuration.Builder().build();
    }
}
