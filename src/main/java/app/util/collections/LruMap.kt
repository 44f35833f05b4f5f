package app.util.collections

/**
 * 접근 순서(access order)를 유지하는 맵으로, LRU(Least Recently Used) 캐시 관리에 사용된다.
 *
 * 이를 통해 캐시의 데이터를 추가(put), 삭제(remove), 조회(get)할 수 있다.
 *
 * [K]는 키의 타입을, [V]는 값의 타입을 나타낸다.
 */
class LruMap<K : Any, V : Any>
/**
 * LRU Map을 생성하는 생성자 메서드
 *
 * @param initialCapacity  (int): 초기 용량
 * @param loadFactor       (float): 맵의 로드 팩터 (용량을 늘리기 전까지 허용되는 최대 채움 비율)
 */
    (
//accessOrder를 true로 지정하여 삽입 순서가 아닌 접근 순서(access order)를 기준으로 iteration
    initialCapacity: Int, loadFactor: Float
) {
    /**
     * With accessOrder true, get and put of an existing key move it to the end, so iteration runs
     * from least to most recently used. Nothing in this class evicts entries.
     */
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    /**
     * 맵에서 key로 값(Value)를 검색하는 메서드.
     *
     * @param key  (Any):
     *               검색할 key 값
     * @return (Any?):
     *                  해당 키에 대응하는 값을 리턴하며, 없을 경우 null 리턴
     */
    fun get(key: K): V? {
        // Even a read reorders the map, so use from several threads needs outside synchronization.
        return map.get(key)
    }

    /**
     * 캐시에 저장된 전체 데이터를 반환하는 메서드
     */
    val entries: Set<MutableMap.MutableEntry<K, V>>
        get() = map.entries

    /**
     * 맵에 데이터가 없는지 확인하는 메서드
     *
     * @return (Boolean):
     *                    데이터가 없으면 true, 있으면 false를 리턴합니다.
     */
    val isEmpty: Boolean
        get() = map.isEmpty()

    /**
     * 맵에 key:value 쌍(pair)로 데이터 추가하는 메서드.
     *
     * @param key  (Any):
     *               데이터의 key 값
     * @param value  (Any):
     *               데이터의 value 값
     * @return 만약 key가 새롭게 추가되었다면 null을 반환하며, 이미 key가 존재했다면
     * 해당 key에 대응하는 이전 값을 반환합니다.
     */
    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    /**
     * 맵에서 특정 키를 삭제하는 메서드.
     *
     * @param key  (Any):
     *              삭제할 데이터의 key 값
     * @return 삭제된 키에 대응하는 값을 반환하며, 해당 키가 맵에 존재하지 않으면 null을 반환합니다.
     */
    fun remove(key: K): V? {
        return map.remove(key)
    }

}
