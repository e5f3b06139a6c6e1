/*
 * Callbacks for a search: onItemFound takes one found item's params, and onFinish signals the end.
 */
package app.web2;

import app.match.BaseParams;

public interface FinishListener {

    void onItemFound(BaseParams params);

    void onFinish();
}
