package com.zoho.zanalytics;

import android.os.Build;

import java.util.Objects;

/**
 * An immutable pair whose equality and hash treat null members as equal values.
 */
class Range<F, L> {
    final F first;
    final L last;

    Range(F first, L last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Range)) {
            return false;
        }

        final Range range = (Range) o;

        // java.util.Objects only exists from API 19, so older devices use the manual null-safe
        // comparison.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (Objects.equals(range.first, this.first)) &&
                    (Objects.equals(range.last, this.last));
        } else {
            return (range.first == null ? this.first == null : range.first.equals(this.first)) &&
                    (range.last == null ? this.last == null : range.last.equals(this.last));
        }

    }

    @Override
    public int hashCode() {
        final int firstHash = (this.first == null) ? 0 : this.first.hashCode();
        final int lastHash = (this.last == null) ? 0 : this.last.hashCode();

        // XOR makes (a,b) and (b,a) hash the same, and (x,x) always hashes to 0.
        return firstHash ^ lastHash;
    }

    @Override
    public String toString() {
        return "Range{" + this.first + " " + this.last + '}';
    }

    /**
     * Convenience method for creating an appropriately typed range.
     *
     * @param a the first object in the Range
     * @param b the second object in the Range
     * @return a Range that is templatized with the types of a and b
     */
    static <F, L> Range<F, L> create(F a, L b) {
        return new Range<F, L>(a, b);
    }
}
