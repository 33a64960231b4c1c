package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Describes one installed app. Equality and hash cover all three fields.
 */
public final class AppEntry {
    public final String packageName;
    public final String appName;
    public final boolean hasLauncher;

    public AppEntry(String packageName, String appName, boolean hasLauncher) {
        // appName must not be null.
        Intrinsics.checkNotNullParameter(appName, "appName");
        this.packageName = packageName;
        this.appName = appName;
        this.hasLauncher = hasLauncher;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntry)) {
            return false;
        }
        AppEntry other = (AppEntry) o;
        if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appName, other.appName)) {
            return false;
        }
        return this.hasLauncher == other.hasLauncher;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combine: (packageName hash * 31 + appName hash) * 31 +
        // hasLauncher hash. The field order changes the result.
        return Boolean.hashCode(this.hasLauncher) + ((this.appName.hashCode() + (this.packageName.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AppEntry(packageName=");
        builder.append(this.packageName);
        builder.append(", appName=");
        builder.append(this.appName);
        builder.append(", hasLauncher=");
        builder.append(this.hasLauncher);
        builder.append(")");
        return builder.toString();
    }
}
