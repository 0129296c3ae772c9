/*
 * Subclassing keeps ArrayList<City> at runtime so Gson can parse typed lists.
 */
package app.masterdetail;

import com.google.gson.reflect.TypeToken;
import com.selvitec.main.model.City;

import java.util.ArrayList;

public class CityListType extends TypeToken<ArrayList<City>> {
}
