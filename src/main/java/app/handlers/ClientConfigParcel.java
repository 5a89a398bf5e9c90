/*
 * Holds six ints, a boolean flag and a label, all fixed at construction, and flattens them into an
 * Android Parcel. writeToParcel opens an object header and writes each field behind its own
 * numbered header, ids 1 to 8 in declaration order. It then closes the header with the value
 * returned when it was opened. CREATOR is the static Parcelable.Creator the platform looks up for
 * this class.
 */
package app.handlers;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

public final class ClientConfigParcel extends ParcelableBase {
  public static final Parcelable.Creator<ClientConfigParcel> CREATOR = new ParcelCreator(16);
  public final int first;
  public final int second;
  public final int third;
  public final int fourth;
  public final int fifth;
  public final int sixth;
  public final boolean enabled;
  public final String label;

  public ClientConfigParcel(
      int first,
      int second,
      int third,
      int fourth,
      int fifth,
      int sixth,
      boolean enabled,
      String label) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.enabled = enabled;
    this.label = label;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The value returned here is what finishObjectHeader needs at the end, so the header opened
    // here is the one closed.
    int header = ParcelWriter.beginObjectHeader(dest, 20293);
    // Each int field is preceded by a header giving its id and a size of 4.
    ParcelWriter.writeHeader(dest, 1, 4);
    dest.writeInt(this.first);
    ParcelWriter.writeHeader(dest, 2, 4);
    dest.writeInt(this.second);
    ParcelWriter.writeHeader(dest, 3, 4);
    dest.writeInt(this.third);
    ParcelWriter.writeHeader(dest, 4, 4);
    dest.writeInt(this.fourth);
    ParcelWriter.writeHeader(dest, 5, 4);
    dest.writeInt(this.fifth);
    ParcelWriter.writeHeader(dest, 6, 4);
    dest.writeInt(this.sixth);
    ParcelWriter.writeHeader(dest, 7, 4);
    // The flag has no boolean slot of its own: it is written as int 1 for true and 0 for false
    // under id 7.
    dest.writeInt(this.enabled ? 1 : 0);
    // No separate writeHeader call comes first; the id 8 is handed straight to writeString.
    ParcelWriter.writeString(dest, 8, this.label);
    ParcelWriter.finishObjectHeader(dest, header);
  }
}
