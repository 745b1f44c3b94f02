/*
 * Gson type token that captures ArrayList<String> for parsing JSON string arrays.
 */
package app.vpn.config;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListToken extends TypeToken<ArrayList<String>> {
}
