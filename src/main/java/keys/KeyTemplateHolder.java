package keys;

/**
 * The key template a serialized key was made from; TunPlatform.create only keeps it.
 */
public final class KeyTemplateHolder {
}
