/*
 * Subclassing keeps ArrayList<PaymentMode> at runtime so Gson can parse typed lists.
 */
package app.masterdetail;

import com.google.gson.reflect.TypeToken;
import com.selvitec.main.model.PaymentMode;

import java.util.ArrayList;

public class PaymentModeListType extends TypeToken<ArrayList<PaymentMode>> {
}
