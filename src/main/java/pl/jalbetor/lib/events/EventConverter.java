/*
 * Two-way mapping between an event type T and a representation S.
 */
package pl.jalbetor.lib.events;

public interface EventConverter<T, S>
{
	T deserialize(S live);

	S serialize(T shallow);
}
