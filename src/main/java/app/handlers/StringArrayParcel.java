/*
 * Carries an int and a String array and writes both into an Android Parcel. An object header is
 * opened, the int goes out as field 1 behind a header of size 4, the array goes out as field 2,
 * and the header is then closed.
 */
package app.handlers;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

public final class StringArrayParcel extends ParcelableBase {
  public static final Parcelable.Creator<StringArrayParcel> CREATOR = new ParcelCreator(13);
  public final int value;
  public final String[] strings;

  public StringArrayParcel(int value, String[] strings) {
    this.value = value;
    this.strings = strings;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int header = ParcelWriter.beginObjectHeader(dest, 20293);
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.value);
    // No writeHeader call precedes this one; the id 2 is handed straight to writeStringArray.
    ParcelWriter.writeStringArray(dest, 2, this.strings);
    ParcelWriter.finishObjectHeader(dest, header);
  }
}
