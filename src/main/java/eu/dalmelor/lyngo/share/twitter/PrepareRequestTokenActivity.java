package eu.dalmelor.lyngo.share.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import eu.dalmelor.lyngofree.R;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Signs in to Twitter with OAuth and then tweets the "tweet_msg" extra: gets a request token, opens the
 * authorise page in the browser, takes the verifier from the callback (lyngo://twitter), gets the access
 * token, saves it in the default preferences and tweets.
 */
public final class PrepareRequestTokenActivity extends Activity
{
	/**
	 * takeCallback matches incoming Uris by this prefix, so it must be the same string as the one
	 * sent with the request token.
	 */
	static final String CALLBACK_URL = "lyngo://twitter";

	/**
	 * Preference keys that keep the sign-in in progress while the browser is open, so that the callback
	 * finds it even in a new instance.
	 */
	static final String REQUEST_TOKEN = "twitter_request_token";
	static final String REQUEST_TOKEN_SECRET = "twitter_request_token_secret";
	static final String TWEET_MSG = "tweet_msg";

	OAuthConsumer consumer;
	OAuthProvider provider;
	SharedPreferences prefs;
	Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new Handler();
		String base = TwitterSession.baseUrl();
		consumer = new DefaultOAuthConsumer(TwitterSession.CONSUMER_KEY, TwitterSession.CONSUMER_SECRET);
		provider = new DefaultOAuthProvider(base + TwitterSession.REQUEST_TOKEN_PATH,
				base + TwitterSession.ACCESS_TOKEN_PATH, base + TwitterSession.AUTHORIZE_PATH);

		// A launch with a Uri is the browser's callback, handled in onResume; only a launch
		// without one starts a sign-in.
		if(getIntent().getData() == null)
		{
			// A new sign-in: the message waits in the preferences until the access token is there.
			prefs.edit().putString(TWEET_MSG, getIntent().getStringExtra(TWEET_MSG)).commit();
			new RequestTokenThread().start();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Without setIntent, getIntent() would still return the old intent and takeCallback would
		// miss the callback Uri.
		setIntent(intent);
		takeCallback();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		takeCallback();
	}

	/**
	 * Starts the access token request once for a callback Uri that carries the verifier.
	 */
	private void takeCallback()
	{
		Uri uri = getIntent().getData();
		if(uri != null && uri.toString().startsWith(CALLBACK_URL))
		{
			// onNewIntent and then onResume both call this method; clearing the data makes the
			// second call do nothing, so the access token is requested once.
			getIntent().setData(null);
			String verifier = uri.getQueryParameter("oauth_verifier");
			if(verifier != null)
			{
				new AccessTokenThread(verifier).start();
			}
			else
			{
				// Denied on the authorise page.
				finish();
			}
		}
	}

	/**
	 * Gets the request token and opens the authorise page in the browser.
	 */
	final class RequestTokenThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				// The request token kept in consumer is also saved, because the callback may reach
				// a new instance with a fresh consumer.
				final String url = provider.retrieveRequestToken(consumer, CALLBACK_URL);
				prefs.edit()
						.putString(REQUEST_TOKEN, consumer.getToken())
						.putString(REQUEST_TOKEN_SECRET, consumer.getTokenSecret())
						.commit();
				// The handler was made on the main thread in onCreate, so starting the browser and
				// finishing happen there, not on this worker.
				handler.post(new BrowserRunnable(url));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				handler.post(new DoneRunnable(false));
			}
		}
	}

	final class BrowserRunnable implements Runnable
	{
		private final String url;

		BrowserRunnable(String url)
		{
			this.url = url;
		}

		@Override
		public void run()
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NO_HISTORY keeps the authorise page off the back stack after the callback.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}

	/**
	 * Trades the request token and verifier for the access token, saves it and tweets the message.
	 */
	final class AccessTokenThread extends Thread
	{
		private final String verifier;

		AccessTokenThread(String verifier)
		{
			this.verifier = verifier;
		}

		@Override
		public void run()
		{
			try
			{
				// Restores the request token for the case where this is a new instance.
				consumer.setTokenWithSecret(prefs.getString(REQUEST_TOKEN, null),
						prefs.getString(REQUEST_TOKEN_SECRET, null));
				// OAuth 1.0a sends the verifier with the access token request.
				provider.setOAuth10a(true);
				provider.retrieveAccessToken(consumer, verifier);
				prefs.edit()
						.putString(TwitterSession.OAUTH_TOKEN, consumer.getToken())
						.putString(TwitterSession.OAUTH_TOKEN_SECRET, consumer.getTokenSecret())
						.remove(REQUEST_TOKEN)
						.remove(REQUEST_TOKEN_SECRET)
						.commit();
				// Tweets on this worker thread; a missing message is tweeted as "".
				TwitterSession.tweet(prefs, prefs.getString(TWEET_MSG, ""));
				// Removed only after the tweet succeeds; on any failure the message stays saved.
				prefs.edit().remove(TWEET_MSG).commit();
				handler.post(new DoneRunnable(true));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				handler.post(new DoneRunnable(false));
			}
		}
	}

	/**
	 * Shows msg_shared after a tweet and closes the activity.
	 */
	final class DoneRunnable implements Runnable
	{
		private final boolean shared;

		DoneRunnable(boolean shared)
		{
			this.shared = shared;
		}

		@Override
		public void run()
		{
			// A failure closes the activity without a toast.
			if(shared)
			{
				Toast.makeText(getBaseContext(), R.string.msg_shared, Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}

}
