package app.channel;

import java.text.Collator;
import java.util.Comparator;

// Сравнивает записи AppEntry по имени приложения с учётом правил локали
public final class AppNameComparator implements Comparator {
    public final Collator collator;

    public AppNameComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Both sides must be AppEntry. The order follows the collator's locale rules for appName.
        return this.collator.compare(((AppEntry) left).appName, ((AppEntry) right).appName);
    }
}
