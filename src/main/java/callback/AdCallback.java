package callback;

import app.session2.Binding;

/** Told how an action sent to the renderer went. */
public interface AdCallback {

    void onSuccess(Binding binding);

    void onFailure(Binding binding);
}
