/*
 * Shortcut record for a driver's cab that adds a second function string, kept in the database
 * column d_function, and a description. It can be built empty at a position, from a database
 * cursor, from a JSON object, or from an XML element whose child elements are matched by name
 * against keys in Utils. toContentValues writes the extra string back beside the base class
 * values.
 */
package vivid.planet.roco.driverscab;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vivid.planet.roco.Utils;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;

public final class DriverscabRecord extends Shortcut {
    /**
     * JSON member names used only by the JSON constructor; the XML constructor matches the keys in
     * Utils instead.
     */
    String positionKey = "position";
    String timeKey = "time";
    String imageNameKey = "image_name";
    String functionKey = "function";
    String descriptionKey = "cab_description";

    /**
     * Filled from d_function, from the JSON descriptionKey member or from the XML
     * cabFunctionDescriptionKey element. description is set only by the XML constructor.
     */
    private String function2;
    String description;

    public DriverscabRecord(int position) {
        super();
        this.setPosition(position);
    }

    public DriverscabRecord(final Cursor cursor) {
        super(cursor);
        this.function2 = cursor.getString(cursor
                .getColumnIndex("d_function"));
    }

    /**
     * A missing or mistyped member throws JSONException, which is printed. Fields set before that
     * member keep their values and the rest stay unset. A function string that is not a number
     * throws NumberFormatException, which is not caught.
     */
    public DriverscabRecord(JSONObject jsonObject) {
        super();
        try {
            this.setPosition(jsonObject.getInt(positionKey));
            // getInt truncates a fractional time, so 12.7 becomes 12.0.
            this.setTime((double) jsonObject.getInt(timeKey));
            int function = Integer.valueOf(jsonObject.getString(functionKey));
            this.setFunction(new FunctionKey(function));
            this.function2 = jsonObject.getString(descriptionKey);
            this.setIcon(GlobalData.getInstance().getFunctionByName(
                    jsonObject.getString(imageNameKey)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DriverscabRecord(final Node item) {
        super();
        final NodeList fields = item.getChildNodes();
        // Each child element is read by name, and its value is the text of its first child node,
        // or null when it has none.
        for (int k = 0, nodeCounter = fields.getLength(); k < nodeCounter; k++) {
            final Node field = fields.item(k);
            final String nodeName = field.getNodeName();
            if (nodeName != null) {
                String nodeValue = null;
                NodeList children = field.getChildNodes();
                if (children != null) {
                    Node nodeText = children.item(0);
                    if (nodeText != null) {
                        nodeValue = nodeText.getNodeValue();
                    }
                }
                // Elements with no text are skipped, except the dcFunctionsKey element, which
                // passes this check but matches none of the branches below.
                if (nodeValue != null
                        || nodeName.equals(Utils.dcFunctionsKey)) {
                    if (nodeName.equals(Utils.idKey)) {
                        // Numeric fields are parsed with valueOf, so text that is not a number
                        // throws out of the constructor.
                        this.setRowId(Integer.valueOf(nodeValue));
                    } else if (nodeName.equals(Utils.locoIdKey)) {
                        this.setLocationId(Integer.valueOf(nodeValue));
                    } else if (nodeName.equals(Utils.timeKey)) {
                        this.setTime(Double.valueOf(nodeValue));
                    } else if (nodeName.equals(Utils.positionKey)) {
                        this.setPosition(Integer.valueOf(nodeValue));
                    } else if (nodeName.equals(Utils.functionKey)) {
                        this.setFunction(new FunctionKey(Integer
                                .valueOf(nodeValue)));
                    } else if (nodeName.equals(Utils.imageNameKey)) {
                        this.setIcon(GlobalData.getInstance()
                                .getFunctionByName(nodeValue));
                    } else if (nodeName.equals(Utils.cabFunctionDescriptionKey)) {
                        this.function2 = nodeValue;
                    } else if (nodeName.equals(Utils.driversCabKey)) {
                        this.description = nodeValue;
                    }
                }
            }
        }
    }

    @Override
    public final ContentValues toContentValues() {
        final ContentValues values = super.toContentValues();
        values.put("d_function", this.function2);
        return values;
    }

    public final String getFunction2() {
        return function2;
    }

    public final void setFunction2(String function2) {
        this.function2 = function2;
    }

	public final String getDescription() {
		return description;
	}
}
