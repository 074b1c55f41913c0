package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Receives the answers that GameAPI hands to the game: the action type and its JSON data.
 */
public interface ActionListener {
	void callback(int actionType, JSONObject data);
}
