/*
 * Treats an int array as a small set whose empty slots hold -1979: clearSlots empties every slot,
 * and addToSlots stores a value once, in the lowest empty slot.
 */
package unnamed;

final class IntSetUtil {
    // -1979 marks an empty slot.
    static final void clearSlots(final int[] array) {
        for (int n = 0, i = array.length; i > 0; --i) {
            array[n++] = -1979;
        }
    }

    // Puts the value into the first empty slot unless it is already present.
    static final void addToSlots(final int[] array, final int n) {
        boolean found;
        int n2 = array.length - 1;
        while (true) {
            if (n2 < 0) {
                found = false;
                break;
            }
            // Searches from the end; a value equal to the marker is never counted as present.
            if (array[n2] != -1979 && array[n2] == n) {
                found = true;
                break;
            }
            --n2;
        }
        if (!found) {
            // When no slot is empty, the value is dropped without notice.
            for (int i = 0, j = array.length; j > 0; --j) {
                if (array[i] == -1979) {
                    array[i] = n;
                    return;
                }
                ++i;
            }
        }
    }
}
