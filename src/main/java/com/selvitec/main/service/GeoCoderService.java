/*
 * Reverse-geocodes one Location on the IntentService worker thread and replies through the
 * ResultReceiver passed in the intent. It sends "adminArea,locality", or "adminArea,subAdminArea"
 * when locality is empty. Every failure path sends code 0 with the err_geo_coder string. Callers
 * use the static Keys object to learn the extra names and the success code.
 */
package com.selvitec.main.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selvitec.gujarat.gujarati.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.support.AppLogger;

public final class GeoCoderService extends IntentService {
    /**
     * ServiceKeys has a private constructor, so this is its only instance, and it simply forwards
     * to the static getters below.
     */
    public static final ServiceKeys Keys = new ServiceKeys();
    private static final String LOCATION_KEY = "location";
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";
    private static final int RESULT_FAILURE = 0;
    private static final int RESULT_SUCCESS = 1;
    /**
     * Set again from each intent before any sendResult call, so a reply always goes to the
     * receiver of the intent being handled.
     */
    private ResultReceiver receiver;

    public static final String getLocationKey() {
        return LOCATION_KEY;
    }

    public static final String getReceiverKey() {
        return RECEIVER_KEY;
    }

    public static final String getResultKey() {
        return RESULT_KEY;
    }

    public static final int getSuccessCode() {
        return RESULT_SUCCESS;
    }

    private final void sendResult(int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_KEY, message);
        this.receiver.send(resultCode, bundle);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
        this.receiver = intent.getParcelableExtra(RECEIVER_KEY);
        Location location = intent.getParcelableExtra(LOCATION_KEY);

        List<Address> addresses = null;
        String errorMessage;
        try {
            // Only the first match is asked for. IOException covers network or service failure,
            // and IllegalArgumentException covers a latitude or longitude out of range.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            errorMessage = "";
        } catch (IOException | IllegalArgumentException unused) {
            errorMessage = getString(R.string.err_geo_coder);
        }

        // errorMessage is empty when the lookup succeeded but found nothing, so the fallback sends
        // the same error string here too.
        if (addresses == null || addresses.isEmpty()) {
            String resultText = errorMessage;
            if (resultText.length() == 0) {
                resultText = getString(R.string.err_geo_coder);
            }
            sendResult(RESULT_FAILURE, resultText);
            return;
        }

        Address address = addresses.get(0);
        // A state-level name is required, because it always leads the result string.
        if (address.getAdminArea() == null || address.getAdminArea().length() <= 0) {
            String resultText = errorMessage;
            if (resultText.length() == 0) {
                resultText = getString(R.string.err_geo_coder);
            }
            sendResult(RESULT_FAILURE, resultText);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(address.getAdminArea());
        // When subAdminArea is missing, locality must be non-empty; otherwise there would be no
        // second part to append.
        if (address.getSubAdminArea() == null || address.getSubAdminArea().length() <= 0) {
            if (address.getLocality() == null) {
                String resultText = errorMessage;
                if (resultText.length() == 0) {
                    resultText = getString(R.string.err_geo_coder);
                }
                sendResult(RESULT_FAILURE, resultText);
                return;
            } else if (address.getLocality().length() <= 0) {
                String resultText = errorMessage;
                if (resultText.length() == 0) {
                    resultText = getString(R.string.err_geo_coder);
                }
                sendResult(RESULT_FAILURE, resultText);
                return;
            }
        }

        // Locality is preferred. For example, admin "Gujarat" with locality "Ahmedabad" gives
        // "Gujarat,Ahmedabad"; with an empty locality and subAdminArea "Kutch" it gives
        // "Gujarat,Kutch".
        if (address.getLocality() != null && address.getLocality().length() > 0) {
            sb.append(",");
            sb.append(address.getLocality());
        } else {
            sb.append(",");
            sb.append(address.getSubAdminArea());
        }

        AppLogger.INSTANCE.log("GeoCoderService: " + sb);
        sendResult(RESULT_SUCCESS, sb.toString());
    }

    public GeoCoderService() {
        // The string passed to super names the worker thread that IntentService creates.
        super("Quiz App");
    }

    public static final class ServiceKeys {
        private ServiceKeys() {
        }

        public final String getLocationKey() {
            return GeoCoderService.getLocationKey();
        }

        public final String getReceiverKey() {
            return GeoCoderService.getReceiverKey();
        }

        public final String getResultKey() {
            return GeoCoderService.getResultKey();
        }

        public final int getSuccessCode() {
            return GeoCoderService.getSuccessCode();
        }
    }
}
