/*
 * Runs a one-shot background check that decides whether a URL points to media and reports the
 * outcome to a SniffListener. run calls sniff once. sniff first removes optional embedded header
 * JSON from the URL, and for URLs with the isFBVideo prefix also removes form or body data. It
 * then matches the URL's file extension against the MimeMapping rules. If the extension does not
 * settle it, sniff sends a GET or POST through an HTTP/1.1 OkHttp client and matches the response
 * Content-Type against the same rules. The running flag, cleared by interrupt, blocks listener
 * callbacks after cancellation, and run ends by calling interrupt.
 */
package app.sniffer;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.codec.StringDecoderHelper;
import app.signing.HttpRequestHelper;
import app.web.MimeMapping;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSniffer extends Thread {	
	private final String tag = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
	private final String url;
	private final SniffListener listener;
	/**
	 * Extension-to-MIME mappings, searched in insertion order so the first match wins in both the
	 * extension and the content-type loops; emptied by interrupt.
	 */
	private final ArrayList<MimeMapping> rules;
	
	/**
	 * True from construction until interrupt; every listener call checks it so a cancelled sniff
	 * reports nothing.
	 */
	private boolean running;
	private final OkHttpClient client;
	/**
	 * May be null, in which case no request headers are added; sniff replaces it when the URL
	 * carries header JSON.
	 */
	private Map<String, String> headers;
	
	/**
	 * Only builds the client and rules; the check begins when the caller starts the thread.
	 */
	public MediaSniffer( String url, Map<String, String> headers, SniffListener listener ) {
		super();	
		this.rules = new ArrayList<>();
		this.url = url;		
		this.headers = headers;
		this.listener = listener;
		this.running = true;
		
		// The same trust manager must back both the SSLContext and OkHttp's sslSocketFactory call,
		// which requires the matching manager.
		final X509TrustManager x509 = systemTrustManager();
		
		SSLContext sslContext;	
		try {
			sslContext = SSLContext.getInstance( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) );
			sslContext.init( null, new TrustManager[]{x509}, new SecureRandom() );			
		} catch( NoSuchAlgorithmException | KeyManagementException e ) {
			// Failure here surfaces as an unchecked exception from the constructor.
			throw new RuntimeException( e );
		}
		
		// HTTP/1.1 only, no proxy, a 10 second connect timeout, and hostnames checked by the
		// platform's default verifier.
		this.client = new OkHttpClient.Builder()
				.protocols( Collections.singletonList( Protocol.HTTP_1_1 ) )
				.retryOnConnectionFailure( true )
				.proxy( Proxy.NO_PROXY )			
				.connectTimeout( 10, TimeUnit.SECONDS )			
				.sslSocketFactory( sslContext.getSocketFactory(), x509 )
				.hostnameVerifier( ( host, session ) -> verifyHost( host, session ) )
				.build();
		
		rules.add( new MimeMapping( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{} ) );
		rules.add( new MimeMapping( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{} ) );
		rules.add( new MimeMapping( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{} ) );
		rules.add( new MimeMapping( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), new String[]{} ) );
	}
	
	// The platform's default certificate validation
	private static X509TrustManager systemTrustManager() {
		try {
			final TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
			factory.init( (KeyStore) null );
			
			// Initialising with a null KeyStore loads the system trust store, and the first X509
			// manager found is used.
			for( TrustManager manager: factory.getTrustManagers() )
				if( manager instanceof X509TrustManager )
					return (X509TrustManager) manager;
		} catch( NoSuchAlgorithmException | KeyStoreException e ) {
			throw new RuntimeException( e );
		}
		
		// Reached only when the factory offers no X509TrustManager at all.
		throw new IllegalStateException( "No X509TrustManager available" );
	}
	
	private static boolean verifyHost( final String host, final SSLSession session ) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify( host, session );
	}	
	
	/**
	 * Reassigns its url parameter locally, leaving the field unchanged, and makes at most one
	 * listener call.
	 */
	private void sniff( String url ) throws IOException, JSONException {
		// START DECODE JSON
		if( url.matches( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ) ) {
			final Matcher matcher = Pattern.compile( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).matcher( url );

			if( matcher.find() ) {
				url = url.replace( matcher.group( 1 ),"" );
				headers = new HashMap<>();

				final JSONObject json = new JSONObject( matcher.group( 2 ) );
				final Iterator<String> it = json.keys();

				while( it.hasNext() ) {
					final String key = it.next();
					final String value = json.getString( key );

					headers.put( key, value );
				}
			}
		}
		// END DECODE JSON

		final boolean isFBVideo = url.startsWith( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) );
		String formValues = null;
		String postBody = null;

		// START DECODE POST DATA
		if( isFBVideo ) {
			// The pattern checks below run on the URL after its first five characters are dropped.
			url = url.substring( 5 );		
			
			if( url.matches( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ) ) {
				final Matcher matcher = Pattern.compile( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).matcher(url );

				// Group 1 is cut from the URL and group 2 is kept as encoded form fields for a
				// FormBody.
				if( matcher.find() ) {
					final String value = matcher.group( 1 );

					formValues = matcher.group( 2 );
					url = url.replace( value, "" );
				}
			}

			if( url.matches( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ) ) {
				final Matcher matcher = Pattern.compile( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).matcher(url );

				// Group 1 is cut from the URL and group 2 is kept as a raw request body.
				if( matcher.find() ) {		
					url = url.replace( matcher.group( 1 ), "" );
					postBody = matcher.group( 2 );
				}
			}
		}
		// END DECODE POST DATA

		// START DECODE FILENAME
		final String filename = MimeTypeMap.getFileExtensionFromUrl(url);
		
		new StringBuilder().append( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).append( filename ).append( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).append( url );

		// The extension test runs only when MimeTypeMap found a non-empty extension that appears
		// in the URL. It is lowercased first, so MP4 compares as mp4.
		if( filename != null && !filename.equals("") && url.contains(filename) ) {
			for( MimeMapping m: rules ) {			
				if( filename.toLowerCase().equals( m.getExtension() ) ) {
					StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

					// No request was made, so the result carries a null response.
					if( running )
						listener.onResult( new SniffResult( url, m.getExtension(), headers, null ) );

					return;
				}
			}

			// An extension matching no rule ends the sniff with no callback, except the one
			// extension compared here, which falls through to the network check.
			if( !TextUtils.isEmpty( filename ) && !filename.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ) )
				return;
		}
		// END DECODE FILENAME
		
		Response response;
		final Request.Builder request = new Request.Builder();
		
		if( isFBVideo ) {
			RequestBody body = null;
			
			// formValues is applied after postBody, so when both exist the form wins. With
			// neither, an empty form keeps the POST valid.
			if( postBody != null )
				body = RequestBody.create( HttpRequestHelper.MEDIA_TYPE, postBody );
			
			if( formValues != null ) {
				FormBody.Builder form = new FormBody.Builder();				
				HttpRequestHelper.addFormFields( formValues, form );
				body = form.build();
			}

			if( body == null )
				body = new FormBody.Builder().build();			

			request.url( url ).post( body );
		}
		else
			request.url( url ).get();
		
		// addHeader keeps duplicate names rather than replacing them.
		if( headers != null )
			for( Map.Entry<String, String> entry: headers.entrySet() )
				request.addHeader( entry.getKey(), entry.getValue() );		

		// Blocking call, which is acceptable on this worker thread; an IOException propagates to
		// run.
		response = client.newCall( request.build() ).execute();

		if( response.isSuccessful() ) {
			final ResponseBody body = response.body();
			MediaType contentType = null;

			if( body != null )
				contentType = body.contentType();

			if( contentType != null ) {
				final String type = contentType.toString().toLowerCase();
				// The URL of the final request, which differs from url when redirects were
				// followed.
				final String realUrl = response.request().url().toString();
				
				new StringBuilder().append( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).append( type ).append( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ).append( realUrl );
				
				// A type matches on exact equality. It also matches when it contains a rule's MIME
				// type plus a second fixed substring, which lets types with appended parameters
				// pass.
				for( MimeMapping mapping: rules )
					for( String media: mapping.getMimeTypes() )
						if( type.equals( media ) || ( type.contains( media ) && type.contains( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) ) ) ) {
							StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

							if( running )
								listener.onResult( new SniffResult( realUrl, mapping.getExtension(), headers, response ) );

							return;
						}							
			}
		}

		// Reached on a non-success status, a missing body or content type, or a type no rule
		// matches.
		if( running )				
			listener.onError( StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) );
	}
	
	/**
	 * Independent of rules, it checks four pairs of substrings in order and returns the label of
	 * the first pair found, or null.
	 */
	public static String guessType( final String url ) {
		if( url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) )
			return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
 
		if( url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) )
			return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
		
		if( url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) )
			return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
		
		if( url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) || url.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) )
			return StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
			
		return null;
	}

	@Override
	public void interrupt() {
		super.interrupt();
		
		running = false;
		rules.clear();
		
		client.cache();
	}
	
	@Override
	public void run() {
		// No Runnable was given to Thread, so this call does nothing.
		super.run();
		
		try {
			sniff( url );
		} catch( JSONException | IOException e ) {
			e.printStackTrace();
			
			if( running )
				listener.onError(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
		}
		
		this.interrupt();
	}
}
