/*
 * Callback type that receives a finished KeyboardRequest.
 */
package unnamed;

public abstract class KeyboardRequestHandler
{
	public abstract void handleRequest(KeyboardRequest req);
}
