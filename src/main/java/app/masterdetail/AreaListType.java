/*
 * Subclassing keeps ArrayList<Area> at runtime so Gson can parse typed lists.
 */
package app.masterdetail;

import com.google.gson.reflect.TypeToken;
import com.selvitec.main.model.Area;

import java.util.ArrayList;

public class AreaListType extends TypeToken<ArrayList<Area>> {
}
