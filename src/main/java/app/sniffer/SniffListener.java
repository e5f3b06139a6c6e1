/*
 * Receives exactly one of the two outcomes of a MediaSniffer run.
 */
package app.sniffer;

public interface SniffListener {
	void onResult( SniffResult result );
	void onError( String message );
}
