package io.selvedex.sdk.payload;

import io.selvedex.sdk.domain.model.IDataModel;

/** A request body with the URL it is posted to. */
public interface DataModel extends IDataModel {
    String getUrlString();
}
