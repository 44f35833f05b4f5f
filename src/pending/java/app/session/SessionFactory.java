/*
 * Subclasses BaseFactory to supply how a Session is built from a context and options.
 */
package app.session;

import core.BaseFactory;
import model.Session;
import config.Config;
import context.Context2;

public class SessionFactory extends BaseFactory
{
	public SessionFactory(Context2 context)
	{
		super(context);
	}
	@Override
	protected Session createSession(Context2 context, Config.Options opt)
	{
		return new Session(context, opt);
	}
}
