/*
 * Abstract ApiResponseListener for strategy requests whose code and result parsing overrides only
 * delegate to the parent, so responses are parsed exactly as the parent parses them.
 */
package com.dz.adviser.main.strategy.ddpg.callback;

import com.dz.adviser.common.network.request.ApiResponseListener;

import org.json.JSONObject;

public abstract class StrategyNetworkRequest extends ApiResponseListener {
	@Override
	protected int parseCode(JSONObject resultObj) {
		return super.parseCode(resultObj);
	}

	@Override
	protected JSONObject parseResult(JSONObject resultObj) {
		return super.parseResult(resultObj);
	}
}
