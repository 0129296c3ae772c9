/*
 * Subclassing keeps ArrayList<ZipCode> at runtime so Gson can parse typed lists.
 */
package app.masterdetail;

import com.google.gson.reflect.TypeToken;
import com.selvitec.main.model.ZipCode;

import java.util.ArrayList;

public class ZipCodeListType extends TypeToken<ArrayList<ZipCode>> {
}
