package com.oblaro.cachalot.uiu.exception;

import com.oblaro.util.web.PostData;

/**
 * Thrown whenever client tries to access some page without being authorized.
 * The exception object contains the POST data that client has tried to send.
 */
public class NotAuthorizedException extends RuntimeException {
	/***** data *****/
	private PostData data;

	/***** creation *****/
	public NotAuthorizedException(final PostData data) {
		// No message is set; the post data reference is the only payload, kept for whoever catches
		// this.
		this.data = data;
	}

	/***** access *****/
	public PostData getPostData() {
		return data;
	}
}
