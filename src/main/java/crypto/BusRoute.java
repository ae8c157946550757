package crypto;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable route with one or two names. getDisplayName returns firstName while firstDirection is
 * true, otherwise secondName.
 */
public class BusRoute implements Parcelable {
    private int number;
    private String firstName;
    private String secondName;
    private boolean firstDirection;

    public int getNumber() { return number; }
    public String getDisplayName() { return firstDirection ? firstName : secondName; }
    public String getFirstName() { return firstName; }
    public String getSecondName() { return secondName; }
    public boolean isFirstDirection() { return firstDirection; }
    public void setFirstDirection(boolean value) { firstDirection = value; }

    /**
     * A one-name route leaves secondName null and firstDirection true, so getDisplayName always
     * returns firstName.
     */
    public BusRoute(int number, String name) {
        this.number = number;
        firstName = name;
        firstDirection = true;
    }

    public BusRoute(int number, String name1, String name2) {
        this.number = number;
        firstName = name1;
        secondName = name2;
        firstDirection = true;
    }

    // Consecutive rows with the same number are merged into one route with two names.
    public static ArrayList<BusRoute> readRoutes(Cursor cursor) {
        ArrayList<BusRoute> result = new ArrayList<BusRoute>();

        // Rows must be ordered so that a route's rows are adjacent. Numbers 5,5,7 give route 5
        // with two names and route 7 with one. Numbers 5,5,5 give a two-name 5 followed by a
        // one-name 5.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            int number = cursor.getInt(cursor.getColumnIndex("number"));
            String name1 = cursor.getString(cursor.getColumnIndex("name"));
            // moveToPosition returns false past the last row, which makes the final row a
            // single-name route.
            if (cursor.moveToPosition(i + 1)) {
                if (cursor.getInt(cursor.getColumnIndex("number")) ==
                        number) {
                    String name2 = cursor.getString(cursor.getColumnIndex("name"));
                    result.add(new BusRoute(number, name1, name2));
                    // Skips the row just consumed as name2.
                    i++;
                } else {
                    result.add(new BusRoute(number, name1));
                }
            } else {
                result.add(new BusRoute(number, name1));
            }
        }
        return result;
    }

    /**
     * The cursor must have at least one row; only the first two rows are read. For names "A" and
     * "B": with name1 "B", firstDirection becomes false and "B" is displayed; with name1 "C",
     * firstDirection stays true and "A" is displayed.
     */
    public static BusRoute readRoute(Cursor cursor, String name1) {
        cursor.moveToFirst();
        int number = cursor.getInt(cursor.getColumnIndex("number"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (cursor.moveToNext()) {
            String name2 = cursor.getString(cursor.getColumnIndex("name"));
            BusRoute route = new BusRoute(number, name, name2);
            route.setFirstDirection(!name2.equals(name1));
            return route;
        } else {
            return new BusRoute(number, name);
        }
    }

    /**
     * The read order must match writeToParcel exactly. firstDirection travels as one byte, 1 or 0.
     */
    protected BusRoute(Parcel in) {
        number = in.readInt();
        firstName = in.readString();
        secondName = in.readString();
        firstDirection = in.readByte() != 0;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
        dest.writeString(firstName);
        dest.writeString(secondName);
        dest.writeByte((byte) (firstDirection ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BusRoute> CREATOR = new Parcelable.Creator<BusRoute>() {
        @Override
        public BusRoute createFromParcel(Parcel in) {
            return new BusRoute(in);
        }

        @Override
        public BusRoute[] newArray(int size) {
            return new BusRoute[size];
        }
    };
}
