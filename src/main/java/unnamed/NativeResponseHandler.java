/*
 * Answers a keyboard request to native code: a cancelled request sends code 5 with no data, and
 * any other sends code 0 with the text as UTF-8 bytes.
 */
package unnamed;

import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

public final class NativeResponseHandler extends KeyboardRequestHandler {

	final MainActivity activity;

	public NativeResponseHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleRequest(KeyboardRequest request) {
		try {
			if (request.cancelled) {
				NDKwrapper.NativeAPPjavaResponse(5, null);
			} else {
				NDKwrapper.NativeAPPjavaResponse(0,
						request.text.getBytes("UTF-8"));
			}

		} catch (Exception exception) {
			// A failure here, such as null text, is only printed, and native code then gets no
			// response.
			exception.printStackTrace();
		}
	}
}
