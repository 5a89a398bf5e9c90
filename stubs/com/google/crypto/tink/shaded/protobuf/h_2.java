// Stand-in for tink's shaded protobuf byte string (com.google.crypto.tink.shaded.protobuf):
// TunPlatform.create only keeps the serialized key value, so no member is called.
package com.google.crypto.tink.shaded.protobuf;

public class h_2 {
}
