package app.util.collections

/**
 * 헬퍼 함수 object
 */
object ArrayUtils {
    /**
     * 빈 IntArray 표준값
     */
    val EMPTY_INTS = IntArray(0)

    /**
     * 빈 LongArray 표준값
     */
    val EMPTY_LONGS = LongArray(0)

    /**
     * 빈 Array 표준값
     */
    val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

    /**
     * 인트(int) 배열에서 특정 값을 검색하고 해당 위치를 반환하는 메서드.
     *
     * @param array  (IntArray):
     *                     배열을 지정합니다.
     * @param size   (int):
     *                     배열의 크기를 지정합니다.
     * @param value  (int):
     *                     검색할 값을 지정합니다.
     * @return (int):
     *                  값의 위치를 리턴하며, 없으면 삽입 위치의 비트 반전값을 리턴합니다.
     */
    fun binarySearchInt(array: IntArray, size: Int, value: Int): Int {
        // Only the first size elements are searched, and they must be sorted ascending; size 0
        // makes high -1 and returns -1.
        var high: Int = size - 1
        var low = 0
        while (low <= high) {
            // ushr keeps the midpoint correct even when low + high overflows Int.
            val mid: Int = (low + high).ushr(1)
            val midVal: Int = array[mid]

            if (midVal < value) {
                low = mid + 1
            } else if (midVal > value) {
                high = mid - 1
            } else {
                return mid
            }
        }

        // A miss returns -(insertion point) - 1, which is always negative. For example, searching
        // 5 in [1, 3, 7] ends with low 2 and returns -3.
        return (low.inv())
    }

    /**
     * 롱(long) 배열에서 특정 값을 검색하고 해당 위치를 반환하는 메서드.
     *
     * @param array  (LongArray):
     *                     배열을 지정합니다.
     * @param size   (int):
     *                     배열의 크기를 지정합니다.
     * @param value  (long):
     *                     검색할 값을 지정합니다.
     * @return (int):
     *                  값의 위치를 리턴하며, 없으면 삽입 위치의 비트 반전값을 리턴합니다.
     */
    fun binarySearchLong(array: LongArray, size: Int, value: Long): Int {
        // Same contract as binarySearchInt, applied to a LongArray.
        var high: Int = size - 1
        var low = 0

        while (low <= high) {
            val mid: Int = (low + high).ushr(1)
            val midVal: Long = array[mid]
            if (midVal < value) {
                low = mid + 1
            } else if (midVal > value) {
                high = mid - 1
            } else {
                return mid
            }
        }
        return (low.inv())
    }

    /**
     * 두 객체(Any)를 비교하는 메서드.
     *
     * @param a  (Any?):
     *                   첫번 째 객체를 지정합니다.
     * @param b  (Any?):
     *                   두번 째 객체를 지정합니다.
     * @return (boolean):
     *                    두 객체가 같으면 true를 리턴합니다.
     */
    fun objectsEqual(a: Any?, b: Any?): Boolean {
        // On nullable operands, == calls equals, and two nulls compare equal.
        return a == b
    }

    /**
     * 배열에 대한 적절한 바이트 크기를 결정하는 메서드.
     *
     * @param size  (int):
     *                   필요한 바이트 크기를 지정합니다.
     * @return (int):
     *                 크기에 대한 적절한 바이트 크기를 리턴합니다.
     */
    fun idealByteArraySize(size: Int): Int{
        for (i in 4 until 32) {
            // Picks the smallest 2^i - 12 for i from 4 that holds size. For example, 20 gives 20
            // and 21 gives 52; sizes of 4 or less give 4.
            if (size <= (1 shl i) - 12) {
                return (1 shl i) - 12
            }
        }

        // Reached only when size exceeds every candidate, in which case it is returned unchanged.
        return size
    }

    /**
     * 인트(int) 배열에 대한 적절한 인트(int) 크기를 결정하는 메서드.
     *
     * @param size  (int):
     *                   배열의 크기를 지정합니다.
     * @return (int):
     *                  크기에 대한 적절한 인트(int) 크기를 리턴합니다.
     */
    fun idealIntArraySize(size: Int): Int {
        // Example: 3 ints are 12 bytes, which round up to 20, giving 5 ints.
        return idealByteArraySize(size * 4) / 4
    }

    /**
     * 롱(long) 배열에 대한 적절한 롱(long) 크기를 결정하는 메서드.
     *
     * @param size  (int):
     *                   롱 배열의 크기를 지정합니다.
     * @return (int):
     *                  크기에 대한 적절한 롱 크기를 리턴합니다.
     */
    fun idealLongArraySize(size: Int): Int {
        // Example: 2 longs are 16 bytes, which round up to 20, and 20 / 8 truncates back to 2.
        return idealByteArraySize(size * 8) / 8
    }

}
