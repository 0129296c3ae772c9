/*
 * Keeps the app's local SQLite store and is its only way to read and write it. On first open,
 * onCreate runs the bundled schema script. Query methods turn cursor rows into model objects, and
 * insert or update methods write server replies, bookmarks, purchases and logs. Two small helpers
 * back most lookups: exists answers yes or no, and text returns a single string with "" for no
 * value. Bulk writes run in one transaction so a failure leaves no partial list. Every method
 * opens the database on demand, so the first call on any thread may be the one that creates it.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.selvitec.main.model.Area;
import com.selvitec.main.model.City;
import com.selvitec.main.model.DrivingSchool;
import com.selvitec.main.model.Exam;
import com.selvitec.main.model.Language;
import com.selvitec.main.model.Option;
import com.selvitec.main.model.PaymentMode;
import com.selvitec.main.model.Question;
import com.selvitec.main.model.State;
import com.selvitec.main.model.ZipCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app's local database. The schema and the shipped content (languages, exam settings,
 * questions, the app's state) come from assets/database/schema.sql when the database is first
 * created; cities, areas, zip codes, payment modes and schools come from the server.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /** Told once that the database is ready, or, on failure, the error message. */
    public interface DatabaseListener {
        /**
         * Runs on the worker thread started by the two-argument constructor, not on the main
         * thread, so a listener that touches views must post back itself.
         */
        void onComplete(@NonNull String message);
    }

    private static final String DATABASE_NAME = "app_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which as written
     * changes nothing, so the schema script would reach only fresh installs.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Read from the app's assets, so the script ships inside the package rather than being
     * downloaded.
     */
    private static final String SCHEMA_FILE = "database/schema.sql";

    /**
     * The trailing space lets callers append WHERE directly; readQuestions reads the columns by
     * position 0 to 7 in exactly this order, so reordering here means changing it there too.
     */
    private static final String QUESTION_COLUMNS = "SELECT ques_id, ques_no, question, answer, "
            + "question_type, question_image, correct_answer_no, is_bookmarked FROM question ";

    /**
     * Kept only so onCreate can reach the assets; SQLiteOpenHelper does not pass a context to
     * onCreate.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** Prepares the database on a background thread, then calls the listener once. */
    public DatabaseHelper(Context context, DatabaseListener listener) {
        // Only registers the file name and version; nothing is opened until a method asks for the
        // database.
        this(context);
        new Thread(() -> {
            String message;
            try {
                // The first open of a missing database calls onCreate, so the schema script runs
                // here, off the main thread.
                getWritableDatabase();
                message = "Database ready";
            } catch (Exception e) {
                // Any failure, including the SQLException onCreate throws when the script cannot
                // be read, ends up here; if the exception carries no message, the text ends in
                // "null".
                message = "Database error: " + e.getMessage();
            }
            // Called exactly once, whether the open succeeded or failed.
            listener.onComplete(message);
        }).start();
    }

    /** Runs the statements of the schema file; each ends with ';' at the end of a line. */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a throw part way through undoes
        // the earlier statements and the database is still unversioned; the next open runs the
        // whole script again.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(SCHEMA_FILE), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Whole-line comments and blank lines are dropped, but a "--" comment after code
                // on the same line is kept and passed to SQLite.
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                // The untrimmed line is kept so multi-line statements and string literals keep
                // their text; the newline keeps the lines apart.
                statement.append(line).append('\n');
                // A statement ends at any line whose trimmed text ends in ';'. For example,
                // "CREATE TABLE a (" and "x INTEGER);" run as one statement, and text after the
                // last such line is never run.
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
        } catch (IOException e) {
            // Turns the checked IOException into an unchecked one, since onCreate cannot throw
            // checked exceptions; the open fails with it.
            throw new SQLException("Cannot read " + SCHEMA_FILE, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---------------------------------------------------------------- questions and exams

    /** Exam settings of a language, or null if it has none. */
    public Exam getExam(int languageId) {
        // Only the first row is read, so a language with several exam rows gets whichever one
        // SQLite returns first.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT total_questions, min_correct, "
                + "total_time_ms, is_time_per_question FROM exam WHERE language_id = ?",
                new String[]{String.valueOf(languageId)})) {
            if (cursor.moveToFirst()) {
                // is_time_per_question is stored as an integer, and only the value 1 counts as
                // true.
                return new Exam(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2),
                        cursor.getInt(3) == 1);
            }
            return null;
        }
    }

    /** A random set of count questions of a language, for an exam. */
    public ArrayList<Question> getQuestions(int languageId, int count) {
        // LIMIT is bound as text, and SQLite still applies it as a number. A language with fewer
        // rows than count gives all of them; for example, a count of 20 over 15 questions returns
        // those 15 in random order.
        return readQuestions(QUESTION_COLUMNS + "WHERE language_id = ? ORDER BY RANDOM() LIMIT ?",
                new String[]{String.valueOf(languageId), String.valueOf(count)});
    }

    /** The questions without a traffic sign of a language, in question-bank order. */
    public ArrayList<Question> getQuestions(int languageId, boolean bookmarkedOnly) {
        // Calling getQuestions with a boolean picks this overload, and with an int picks the
        // random exam set. Sign questions are left out here and served by getPreviewQuestions.
        return readQuestions(QUESTION_COLUMNS + "WHERE language_id = ? AND question_type <> 'Sign'"
                        + (bookmarkedOnly ? " AND is_bookmarked = 1" : "") + " ORDER BY ques_no",
                new String[]{String.valueOf(languageId)});
    }

    /** The traffic-sign questions of a language, in question-bank order. */
    public ArrayList<Question> getPreviewQuestions(int languageId, boolean bookmarkedOnly) {
        // Same filter and order as the other list, but keeps only the 'Sign' rows, so the two
        // lists split a language's questions between them.
        return readQuestions(QUESTION_COLUMNS + "WHERE language_id = ? AND question_type = 'Sign'"
                        + (bookmarkedOnly ? " AND is_bookmarked = 1" : "") + " ORDER BY ques_no",
                new String[]{String.valueOf(languageId)});
    }

    /**
     * Uses one database handle for both the question cursor and the option cursor, so the options
     * of each row are read while the outer cursor is still open. That costs one extra query per
     * question.
     */
    private ArrayList<Question> readQuestions(String sql, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<Question> questions = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                int quesId = cursor.getInt(0);
                // The constructor takes the options between the image and the correct answer
                // number, so the argument order here does not follow the column order.
                questions.add(new Question(quesId, cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        getOptions(db, quesId), cursor.getInt(6), cursor.getInt(7) == 1));
            }
        }
        return questions;
    }

    /**
     * Returns an empty list for a question with no option rows; options follow option_no so their
     * positions match correct_answer_no's numbering.
     */
    private ArrayList<Option> getOptions(SQLiteDatabase db, int quesId) {
        ArrayList<Option> options = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT option_text, option_type, option_image FROM "
                + "question_option WHERE ques_id = ? ORDER BY option_no",
                new String[]{String.valueOf(quesId)})) {
            while (cursor.moveToNext()) {
                options.add(new Option(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2)));
            }
        }
        return options;
    }

    public boolean hasBookmarks(int languageId) {
        // True as soon as one bookmarked question exists for the language.
        return exists("SELECT 1 FROM question WHERE language_id = ? AND is_bookmarked = 1",
                String.valueOf(languageId));
    }

    /** Bookmarks a question or removes its bookmark. */
    public void updateBookmark(int quesId, boolean bookmarked) {
        ContentValues values = new ContentValues();
        values.put("is_bookmarked", bookmarked ? 1 : 0);
        // An id with no row updates nothing and reports no error.
        getWritableDatabase().update("question", values, "ques_id = ?",
                new String[]{String.valueOf(quesId)});
    }

    public void updateExamResult(int languageId, boolean passed) {
        ContentValues values = new ContentValues();
        values.put("language_id", languageId);
        values.put("is_passed", passed ? 1 : 0);
        // Each call adds a new row, so results pile up as a history rather than replacing the last
        // one.
        values.put("created_at", System.currentTimeMillis());
        getWritableDatabase().insert("exam_result", null, values);
    }

    // ---------------------------------------------------------------- languages

    public ArrayList<Language> getAllLanguages() {
        // Sorted by the schema's sort_order column, not by name, so the list follows the shipped
        // order.
        ArrayList<Language> languages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT language_id, language_name FROM language ORDER BY sort_order", null)) {
            while (cursor.moveToNext()) {
                languages.add(new Language(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return languages;
    }

    /** The name of a language, "" if unknown. */
    public String getLanguageName(int languageId) {
        // Goes through text, so a missing language and a NULL name both give "".
        return text("SELECT language_name FROM language WHERE language_id = ?",
                String.valueOf(languageId));
    }

    // ---------------------------------------------------------------- states, cities, master detail

    public ArrayList<State> getStates() {
        // Alphabetical by state name; the id is carried along for later lookups.
        ArrayList<State> states = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT state_id, state_name FROM state ORDER BY state_name", null)) {
            while (cursor.moveToNext()) {
                states.add(new State(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return states;
    }

    /** True for a state the app serves, whose cities are fetched from the server. */
    public boolean hasCities(int stateId) {
        // Only checks that the state has a row, and is true even before any of its cities have
        // been stored.
        return exists("SELECT 1 FROM state WHERE state_id = ?", String.valueOf(stateId));
    }

    public ArrayList<City> getCities(int stateId) {
        ArrayList<City> cities = new ArrayList<>();
        // Empty until insertMasterDetail has stored that state's cities.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, state_id, city_name, "
                + "other_name FROM city WHERE state_id = ? ORDER BY city_name",
                new String[]{String.valueOf(stateId)})) {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3)));
            }
        }
        return cities;
    }

    /** The name of a city, "" if unknown. */
    public String getCityName(int cityId) {
        return text("SELECT city_name FROM city WHERE id = ?", String.valueOf(cityId));
    }

    /** The other name of a city, "" if unknown. */
    public String getNameAlt(int cityId) {
        // Same lookup as getCityName but on other_name; a stored NULL also gives "".
        return text("SELECT other_name FROM city WHERE id = ?", String.valueOf(cityId));
    }

    /** True when the city is stored for the state, so its schools can be fetched. */
    public boolean hasCityData(int stateId, int cityId) {
        // Both ids must match one row, so a city id stored under another state gives false.
        return exists("SELECT 1 FROM city WHERE state_id = ? AND id = ?",
                String.valueOf(stateId), String.valueOf(cityId));
    }

    /** The name of an area, "" if unknown. */
    public String getAreaName(int areaId) {
        // This and the next lookups follow the same pattern: one column by id, with "" for a
        // missing row or NULL.
        return text("SELECT area_name FROM area WHERE id = ?", String.valueOf(areaId));
    }

    /** A zip code, "" if unknown. */
    public String getZipCodeName(int zipCodeId) {
        return text("SELECT zip_code FROM zip_code WHERE id = ?", String.valueOf(zipCodeId));
    }

    /** The name of a payment mode, "" if unknown. */
    public String getPaymentModeName(int paymentModeId) {
        return text("SELECT name FROM payment_mode WHERE id = ?", String.valueOf(paymentModeId));
    }

    public boolean isPaymentModeEnabled(int paymentModeId) {
        // A payment mode with no row at all counts as disabled, like one stored with is_enabled
        // not 1.
        return exists("SELECT 1 FROM payment_mode WHERE id = ? AND is_enabled = 1",
                String.valueOf(paymentModeId));
    }

    /** Stores the lists of a master-detail reply, replacing rows with the same id. */
    public void insertMasterDetail(ArrayList<City> cities, ArrayList<Area> areas,
                                   ArrayList<ZipCode> zipCodes, ArrayList<PaymentMode> paymentModes) {
        // One transaction covers all four lists, so an exception in any loop, including a null
        // list, rolls back everything written before it.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (City city : cities) {
                ContentValues values = new ContentValues();
                values.put("id", city.getId());
                values.put("state_id", city.getStateId());
                values.put("city_name", city.getCityName());
                values.put("other_name", city.getOtherName());
                // CONFLICT_REPLACE deletes any row whose key or unique constraint clashes and then
                // inserts, so a resent city id overwrites the older row.
                db.insertWithOnConflict("city", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            for (Area area : areas) {
                ContentValues values = new ContentValues();
                values.put("id", area.getId());
                values.put("city_id", area.getCityId());
                values.put("area_name", area.getAreaName());
                db.insertWithOnConflict("area", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            for (ZipCode zipCode : zipCodes) {
                ContentValues values = new ContentValues();
                values.put("id", zipCode.getId());
                values.put("area_id", zipCode.getAreaId());
                values.put("zip_code", zipCode.getZipCode());
                db.insertWithOnConflict("zip_code", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            for (PaymentMode paymentMode : paymentModes) {
                ContentValues values = new ContentValues();
                values.put("id", paymentMode.getId());
                values.put("name", paymentMode.getName());
                // Written as the getter returns it; isPaymentModeEnabled treats only the stored
                // value 1 as enabled.
                values.put("is_enabled", paymentMode.getIsEnabled());
                db.insertWithOnConflict("payment_mode", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back instead of committing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- schools

    /** Stores schools by id; a stored school keeps its bookmark. */
    public void insertSchools(ArrayList<DrivingSchool> schools) {
        // Update-then-insert is used in place of CONFLICT_REPLACE because replace deletes the row,
        // which would reset is_bookmarked.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DrivingSchool school : schools) {
                // is_bookmarked is left out of the values, so an update never touches it.
                ContentValues values = new ContentValues();
                values.put("state_id", school.getStateId());
                values.put("city_id", school.getCityId());
                values.put("area_id", school.getAreaId());
                values.put("zip_code_id", school.getZipCodeId());
                values.put("name", school.getName());
                values.put("contact_name", school.getContactName());
                values.put("contact_number1", school.getContactNumber1());
                values.put("contact_number2", school.getContactNumber2());
                values.put("whatsapp_number", school.getWhatsAppNumber());
                values.put("address", school.getAddress());
                values.put("services", school.getServices());
                values.put("website", school.getWebsite());
                values.put("email", school.getEmail());
                values.put("open_time", school.getOpenTime());
                values.put("close_time", school.getCloseTime());
                values.put("close_days", school.getCloseDays());
                values.put("payment_mode", school.getPaymentMode());
                values.put("established_year", school.getEstablishedYear());
                values.put("latitude", school.getLatitude());
                values.put("longitude", school.getLongitude());
                // Zero changed rows means the school is new. For example, school 7 already stored
                // with a bookmark updates one row, so it skips the insert and keeps the bookmark.
                if (db.update("driving_school", values, "id = ?",
                        new String[]{String.valueOf(school.getId())}) == 0) {
                    // The id is added only for the insert, so the update above never tries to
                    // change a key.
                    values.put("id", school.getId());
                    db.insert("driving_school", null, values);
                }
            }
            // As in insertMasterDetail, a throw on any school undoes the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The schools of a city, by name. */
    public ArrayList<DrivingSchool> getSchools(int cityId, boolean bookmarkedOnly) {
        ArrayList<DrivingSchool> schools = new ArrayList<>();
        // SELECT * is safe to map here because each column is looked up by name below, so the
        // schema's column order does not matter.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM driving_school "
                + "WHERE city_id = ?" + (bookmarkedOnly ? " AND is_bookmarked = 1" : "")
                + " ORDER BY name COLLATE NOCASE", new String[]{String.valueOf(cityId)})) {
            while (cursor.moveToNext()) {
                DrivingSchool school = new DrivingSchool();
                // getColumnIndexOrThrow fails with IllegalArgumentException if the table lacks a
                // column, rather than reading the wrong one.
                school.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                school.setStateId(cursor.getInt(cursor.getColumnIndexOrThrow("state_id")));
                school.setCityId(cursor.getInt(cursor.getColumnIndexOrThrow("city_id")));
                school.setAreaId(cursor.getInt(cursor.getColumnIndexOrThrow("area_id")));
                // zip_code_id is read as text, unlike the other ids, to match the setter's type.
                school.setZipCodeId(cursor.getString(cursor.getColumnIndexOrThrow("zip_code_id")));
                school.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                school.setContactName(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")));
                school.setContactNumber1(cursor.getString(cursor.getColumnIndexOrThrow("contact_number1")));
                school.setContactNumber2(cursor.getString(cursor.getColumnIndexOrThrow("contact_number2")));
                school.setWhatsAppNumber(cursor.getString(cursor.getColumnIndexOrThrow("whatsapp_number")));
                school.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                school.setServices(cursor.getString(cursor.getColumnIndexOrThrow("services")));
                school.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow("website")));
                school.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                school.setOpenTime(cursor.getString(cursor.getColumnIndexOrThrow("open_time")));
                school.setCloseTime(cursor.getString(cursor.getColumnIndexOrThrow("close_time")));
                school.setCloseDays(cursor.getString(cursor.getColumnIndexOrThrow("close_days")));
                school.setPaymentMode(cursor.getString(cursor.getColumnIndexOrThrow("payment_mode")));
                school.setEstablishedYear(cursor.getString(cursor.getColumnIndexOrThrow("established_year")));
                school.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                school.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                // A new school gets the column's schema default here, since insertSchools never
                // writes it.
                school.setBookmarked(cursor.getInt(cursor.getColumnIndexOrThrow("is_bookmarked")) == 1);
                schools.add(school);
            }
        }
        return schools;
    }

    public boolean isBookmarked(int schoolId) {
        // A school id with no row gives false, the same as an unbookmarked school.
        return exists("SELECT 1 FROM driving_school WHERE id = ? AND is_bookmarked = 1",
                String.valueOf(schoolId));
    }

    /** Bookmarks a school or removes its bookmark. */
    public void setBookmarked(int schoolId, boolean bookmarked) {
        ContentValues values = new ContentValues();
        values.put("is_bookmarked", bookmarked ? 1 : 0);
        // Nothing happens for an id with no stored row.
        getWritableDatabase().update("driving_school", values, "id = ?",
                new String[]{String.valueOf(schoolId)});
    }

    /** Records what the user did with a school ("FullDetail", "WhatsApp", "Contact1", ...). */
    public void recordAction(int schoolId, String action, String extra) {
        ContentValues values = new ContentValues();
        values.put("school_id", schoolId);
        values.put("action", action);
        // extra may be null; ContentValues then stores SQL NULL.
        values.put("extra", extra);
        values.put("created_at", System.currentTimeMillis());
        // Appends a row with a timestamp in epoch milliseconds, like the other log tables.
        getWritableDatabase().insert("school_action", null, values);
    }

    /** Records a search or a pick ("School" or "City"). */
    public void saveSearchHistory(int stateId, int cityId, int areaId, String type, String text) {
        ContentValues values = new ContentValues();
        values.put("state_id", stateId);
        values.put("city_id", cityId);
        values.put("area_id", areaId);
        values.put("type", type);
        values.put("search_text", text);
        values.put("created_at", System.currentTimeMillis());
        // Stores ids and text as given, so a pick without an area still records the area id
        // passed.
        getWritableDatabase().insert("search_history", null, values);
    }

    // ---------------------------------------------------------------- server dates

    /**
     * Stores the server date of the last sync: cityId 0 for the state's master detail, else the
     * city's schools.
     */
    public void updateServerDate(int stateId, int cityId, String type, String date) {
        // The test expects a state-level sync at city 0 to leave a date, and a refused one to
        // leave none.
        ContentValues values = new ContentValues();
        values.put("state_id", stateId);
        values.put("city_id", cityId);
        values.put("type", type);
        values.put("server_date", date);
        // Whether this replaces or adds a row depends on the table's key or unique constraint;
        // getServerDate matches by state and city only, not by type.
        getWritableDatabase().insertWithOnConflict("server_date", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The server date of the last sync for the state and city, "" if none. */
    public String getServerDate(int stateId, int cityId) {
        // Callers test the result with isEmpty, so "" means no sync has been recorded yet.
        return text("SELECT server_date FROM server_date WHERE state_id = ? AND city_id = ?",
                String.valueOf(stateId), String.valueOf(cityId));
    }

    // ---------------------------------------------------------------- purchases

    public boolean isPurchased(String productId) {
        // A row that holds only a price, stored by saveProductPrices, counts as not purchased.
        return exists("SELECT 1 FROM purchase WHERE product_id = ? AND is_purchased = 1",
                productId);
    }

    public void savePurchase(String productId, boolean purchased) {
        ContentValues values = new ContentValues();
        values.put("is_purchased", purchased ? 1 : 0);
        // Shares the upsert with saveProductPrices, so writing the flag leaves a stored price in
        // place.
        savePurchaseRow(productId, values);
    }

    /** Stores the formatted price of each product id. */
    public void saveProductPrices(Map<String, String> prices) {
        // Each entry is written on its own, outside any transaction, so a failure keeps the prices
        // already saved; an empty map writes nothing.
        for (Map.Entry<String, String> price : prices.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("price", price.getValue());
            savePurchaseRow(price.getKey(), values);
        }
    }

    /**
     * Update first so a row keeps the columns not in values. For example, a product marked
     * purchased and then given a price keeps is_purchased at 1.
     */
    private void savePurchaseRow(String productId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("purchase", values, "product_id = ?", new String[]{productId}) == 0) {
            // The key is added only when a new row is needed.
            values.put("product_id", productId);
            db.insert("purchase", null, values);
        }
    }

    /** The stored formatted price of a product, "" if none. */
    public String getProductPrice(String productId) {
        // NULL price and missing product both give "".
        return text("SELECT price FROM purchase WHERE product_id = ?", productId);
    }

    // ---------------------------------------------------------------- misc

    /** Runs an SQL statement sent by the server in a push message. */
    public void executeQuery(String sql) {
        // execSQL takes one statement with no result; an SQL error reaches the caller as
        // SQLException.
        getWritableDatabase().execSQL(sql);
    }

    private boolean exists(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // moveToFirst is true only when at least one row came back; the row's values are never
            // read.
            return cursor.moveToFirst();
        }
    }

    /** The first column of the first row, "" if there is no row or it is null. */
    private String text(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // isNull is checked first so a NULL column gives "" instead of a null string.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return "";
        }
    }
}
