package app.web2;

public interface ResultCallback {

    void onError(Exception e);

    void onSuccess(BaseResult result);

    /** The source answered with nothing. */
    void onCancel();
}
