/*
 * BaseParams whose only non-null constructor argument is the given url, plus a BaseResult payload
 * that anyone can set.
 */
package app.ui2;

import app.match.BaseParams;

import app.web2.BaseResult;

public class PayloadHolder extends BaseParams {

    private BaseResult payload;

    public PayloadHolder(String url) {
        super(null, null, null, null, null, url, null, null, null);
    }

    public BaseResult getPayload() {
        return payload;
    }

    public void setPayload(BaseResult payload) {
        this.payload = payload;
    }

}
