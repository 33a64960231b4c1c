/*
 * Bundles an IntentSender with an optional fill-in Intent and two flag ints, and writes them to a
 * Parcel. The write order is intentSender, fillInIntent, flagMask, flagValues. Whatever reads them
 * back through CREATOR must use the same order.
 */
package app.result;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelCreator;

public final class IntentSenderRequest implements Parcelable {

    public static final Creator<IntentSenderRequest> CREATOR = new ParcelCreator(18);
    public final IntentSender intentSender;
    public final Intent fillInIntent;
    public final int flagMask;
    public final int flagValues;

    public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagMask, int flagValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagMask = flagMask;
        this.flagValues = flagValues;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.intentSender, flags);
        // No presence flag is written here; writeParcelable records a null fillInIntent itself.
        dest.writeParcelable(this.fillInIntent, flags);
        // The two flag ints follow the two parcelables as plain ints.
        dest.writeInt(this.flagMask);
        dest.writeInt(this.flagValues);
    }
}
