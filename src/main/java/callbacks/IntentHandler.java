/*
 * Produces config text from a CONNECT intent only when invoke is called, and reports every failure
 * as an unchecked exception to that caller.
 */
package callbacks;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import kotlin.jvm.functions.Function0;

/**
 * The config source of a CONNECT intent (kind 4): reads the file named by configPath, accepts only
 * configVersion 1 and a configHash equal to the hex SHA-256 of the file's bytes, and returns the
 * file's text.
 */
public final class IntentHandler implements Function0 {
    public final int kind;
    public final Object service;
    public final Intent intent;

    public IntentHandler(int kind, Object service, Intent intent) {
        this.kind = kind;
        this.service = service;
        this.intent = intent;
    }

    @Override
    public Object invoke() {
        String configPath = intent.getStringExtra("configPath");
        String configHash = intent.getStringExtra("configHash");
        if (configPath == null || configHash == null) {
            throw new IllegalArgumentException("config file missing");
        }
        // A missing configVersion extra reads as 0, so it is refused like any version other than
        // 1.
        if (intent.getIntExtra("configVersion", 0) != 1) {
            throw new IllegalArgumentException("unsupported config version");
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(configPath).toPath());
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                // b & 0xff lifts the signed byte to 0..255 before formatting, so byte -1 prints as
                // ff rather than a sign-extended ffffffff; each byte gives two digits, 64 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            // Case is ignored, so a hash sent in upper-case hex still matches the lower-case
            // digits built above.
            if (!hex.toString().equalsIgnoreCase(configHash)) {
                throw new IllegalStateException("config hash mismatch");
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (java.io.IOException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException("config unreadable: " + e.getMessage(), e);
        }
    }
}
