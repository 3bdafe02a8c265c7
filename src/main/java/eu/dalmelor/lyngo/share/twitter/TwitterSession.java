package eu.dalmelor.lyngo.share.twitter;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The Twitter account as the default preferences keep it: the access token and secret that the
 * OAuth sign-in (PrepareRequestTokenActivity) saved, and tweeting with them.
 */
public final class TwitterSession
{
	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Base of the OAuth and REST endpoints.
	 */
	static final String TWITTER_URL = "https://api.twitter.com/";

	static final String REQUEST_TOKEN_PATH = "oauth/request_token";
	static final String ACCESS_TOKEN_PATH = "oauth/access_token";
	static final String AUTHORIZE_PATH = "oauth/authorize";

	/**
	 * Preference keys of the saved access token.
	 */
	static final String OAUTH_TOKEN = "oauth_token";
	static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	static String baseUrl()
	{
		// The property overrides the base; it must end in "/" because the paths are appended
		// directly, as in TWITTER_URL + "oauth/request_token".
		return System.getProperty("lyngo.twitter.url", TWITTER_URL);
	}

	public static boolean isAuthenticated(SharedPreferences prefs)
	{
		// A missing key reads as "", so both token and secret must be saved for the account to
		// count as signed in.
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		return token.length() > 0 && secret.length() > 0;
	}

	/**
	 * Posts the text as a status of the saved account; runs the request on the calling thread.
	 */
	public static void tweet(SharedPreferences prefs, String text) throws TwitterException
	{
		String base = baseUrl();
		// Rebuilt on every call, so the token saved most recently is used; the REST base is the
		// base plus "1.1/".
		Configuration conf = new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET)
				.setOAuthAccessToken(prefs.getString(OAUTH_TOKEN, ""))
				.setOAuthAccessTokenSecret(prefs.getString(OAUTH_TOKEN_SECRET, ""))
				.setRestBaseURL(base + "1.1/")
				.setOAuthRequestTokenURL(base + REQUEST_TOKEN_PATH)
				.setOAuthAccessTokenURL(base + ACCESS_TOKEN_PATH)
				.setOAuthAuthorizationURL(base + AUTHORIZE_PATH)
				.build();
		Twitter twitter = new TwitterFactory(conf).getInstance();
		twitter.updateStatus(text);
	}

}
