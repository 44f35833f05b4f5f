/*
 * Converter whose two directions both return the given object unchanged, for cases where no
 * conversion is needed.
 */
package pl.jalbetor.lib.events;

public class IdentityEventConverter<T> implements EventConverter<T, T>
{
	@Override
	public T deserialize(T live)
	{
		return live;
	}

	@Override
	public T serialize(T shallow)
	{
		return shallow;
	}
}
