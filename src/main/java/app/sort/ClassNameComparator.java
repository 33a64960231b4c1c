/*
 * Orders objects by a code chosen at construction. Codes 0 and 1 cast to Translator or
 * LanguageDetector and compare by class name, code 2 compares any objects by class name, and all
 * other codes compare byte arrays.
 */
package app.sort;

import java.util.Comparator;

import org.apache.tika.language.detect.LanguageDetector;
import org.apache.tika.language.translate.Translator;
import org.apache.tika.utils.CompareUtils;

public final class ClassNameComparator implements Comparator {
    public final int comparatorCode;

    public ClassNameComparator(int i) {
        this.comparatorCode = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Object first;
        Object second;
        switch (this.comparatorCode) {
            case 0:
                // The casts make a wrong element type fail with ClassCastException before any
                // comparison happens.
                first = (Translator) obj;
                second = (Translator) obj2;
                break;
            case 1:
                first = (LanguageDetector) obj;
                second = (LanguageDetector) obj2;
                break;
            case 2:
                return CompareUtils.compareClassName(obj, obj2);
            default:
                byte[] bArr = (byte[]) obj;
                byte[] bArr2 = (byte[]) obj2;
                // Equal-length arrays compare signed bytes in order, so {1,-1} against {1,5}
                // returns -6.
                if (bArr.length == bArr2.length) {
                    int i = 0;
                    while (i < bArr.length) {
                        byte b = bArr[i];
                        byte b2 = bArr2[i];
                        if (b == b2) {
                            i++;
                        } else {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                // Shorter arrays sort first whatever their content; lengths 2 and 3 give -1.
                return bArr.length - bArr2.length;
        }
        return CompareUtils.compareClassName(first, second);
    }
}
