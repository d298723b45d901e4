/*
 * Reads and writes a layout of locos, wagons, accessories, trains, control panes with their
 * sprites and notes, and driver's-cab functions as XML under a "roco" root, moving them between
 * the XML and the GlobalData singleton. loadLayout walks the root's children in document order and
 * hands each section to a parse helper, which builds model objects and persists them through
 * GlobalData as it goes. A per-type table maps ids from the file to the ids given on insert, so
 * vehicle sections must come before the trains and dc_functions sections that refer to them;
 * exportLayout writes them in that order. exportLayout builds the reverse DOM, serializes it with
 * documentToXml and packs it through ZipExporter.
 */
package vivid.planet.roco;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import vivid.planet.roco.driverscab.DriverscabRecord;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.ComplexType;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.LocoSpeed;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;

public final class LayoutXml {
    /**
     * Name the root element must have: loadLayout ignores, without any error, a document whose
     * root has another name, and exportLayout writes this name as the root.
     */
    private static String ROOT_TAG = "roco";

    /**
     * The export metadata block is written first by exportLayout. On import, a non-empty source
     * together with a non-zero version switches parseFunctions to the exported row order for
     * function key positions.
     */
    private static String EXPORT_META_TAG = "exportmeta";
    private static String SOURCE_TAG = "source";
    private static String ANDROID_VALUE = "android";
    private static String VERSION_TAG = "version";
    /**
     * Written as the version text on export; import reads it with Integer.valueOf, so a
     * non-numeric version in a file throws NumberFormatException.
     */
    private static String VERSION_VALUE = "1";


    /**
     * Many tag constants share the same text, such as "id", "name", "image_name" and "position".
     * They do not clash because each one is compared only against the children of its own parent
     * element.
     */
    private static String LOCOS_TAG = "locos";
    private static String LOCO_TAG = "loco";
    private static String ID_TAG = "id";
    private static String NAME_TAG = "name";
    private static String IMAGE_NAME_TAG = "image_name";
    private static String MAX_SPEED_TAG = "max_speed";
    private static String ADDRESS_TAG = "address";
    private static String ACTIVE_TAG = "active";
    private static String POSITION_TAG = "position";
    private static String DOCUMENTS_DIR_TAG = "documents_dir";
    private static String IMAGE_DELIVERED_TAG = "image_delivered";
    private static String DRIVERS_CAB_TAG = "drivers_cab";
    private static String FUNCTIONS_TAG = "functions";
    private static String FUNCTION_ELEMENT_TAG = "function_element";
    private static String FUNCTION_ID_TAG = "id";
    private static String SHORTCUT_TAG = "shortcut";
    private static String TIME_TAG = "time";
    private static String FUNCTION_POSITION_TAG = "position";
    private static String FUNCTION_TAG = "function";
    private static String FUNCTION_IMAGE_NAME_TAG = "image_name";
    private static String VIDEO_TAG = "video";
    private static String VIDEO_IP_TAG = "ip";

    /**
     * Traction list elements carry an id, a regulation step and a time for one LocoSpeed row of a
     * loco; parseTractionList reads them and createTractionListNode writes them.
     */
    private static String TRACTION_LIST_TAG = "traction_list";
    private static String TRACTION_LIST_ELEMENT_TAG = "traction_list_element";
    private static String TRACTION_ID_TAG = "id";

    private static String REGULATION_STEP_TAG = "regulation_step";


    private static String TRACTION_TIME_TAG = "time";
    private static String FULL_NAME_TAG = "full_name";
    private static String SPEED_DISPLAY_TAG = "speed_display";

    /**
     * Descriptive vehicle fields, written only for non-train objects. The numeric ones are written
     * with String.valueOf and read back with ExportUtil.parseNumber.
     */
    private static String RAILWAY_TAG = "railway";
    private static String BUFFER_LENGTH_TAG = "buffer_length";
    private static String MODEL_BUFFER_LENGTH_TAG = "model_buffer_length";
    private static String SERVICE_WEIGHT_TAG = "service_weight";
    private static String MODEL_WEIGHT_TAG = "model_weight";
    private static String RMIN_TAG = "rmin";
    private static String ARTICLE_NUMBER_TAG = "article_number";
    private static String DECODER_TYPE_TAG = "decoder_type";
    private static String OWNER_TAG = "owner";
    private static String BUILD_YEAR_TAG = "build_year";
    private static String OWNING_SINCE_TAG = "owning_since";
    private static String TRACTION_DIRECTION_TAG = "traction_direction";
    private static String DESCRIPTION_TAG = "description";

    private static String WAGON_TAG = "wagon";
    private static String WAGONS_TAG = "wagons";
    private static String WAGON_FUNCTIONS_TAG = "wagon_functions";
    private static String WAGON_FUNCTION_ELEMENT_TAG = "wagon_function_element";

    private static String ACCESSORIES_TAG = "accessories";
    private static String ACCESSORY_TAG = "accessory";
    private static String ACCESSORY_FUNCTIONS_TAG = "accessory_functions";
    private static String ACCESSORY_FUNCTION_ELEMENT_TAG = "accessory_function_element";

    /**
     * A train element holds only id, name, image, active flag, position and a train_list. The
     * train_list elements point to vehicles by a type word and the id the vehicle had in the file.
     */
    private static String TRAINS_TAG = "trains";
    private static String TRAIN_TAG = "train";
    private static String TRAIN_ID_TAG = "id";
    private static String TRAIN_NAME_TAG = "name";
    private static String TRAIN_IMAGE_NAME_TAG = "image_name";
    private static String TRAIN_ACTIVE_TAG = "active";
    private static String TRAIN_POSITION_TAG = "position";
    private static String TRAIN_LIST_TAG = "train_list";
    private static String TRAIN_LIST_ELEMENT_TAG = "train_list_element";
    private static String TRAIN_LIST_ID_TAG = "id";
    private static String TRAIN_LIST_TYPE_TAG = "type";
    private static String TRAIN_LIST_TYPE_ID_TAG = "type_id";
    private static String TRAIN_LIST_POSITION_TAG = "position";

    /**
     * The section tag and the per-pane tag (CONTROLS_BACKGROUND_NODE_TAG) have the same text.
     * Export writes "controls_background" as the section and "controls_backgrounds" for each pane,
     * while import reads every child of the section whatever its name.
     */
    private static String CONTROLS_BACKGROUND_TAG = "controls_background";
    private static String CONTROLS_BACKGROUNDS_TAG = "controls_backgrounds";
    private static String CONTROLS_BACKGROUND_NODE_TAG = "controls_background";
    private static String BACKGROUND_IMAGE_NAME_TAG = "image_name";
    private static String BACKGROUND_PAGE_TAG = "page";

    private static String CONTROLS_TAG = "controls";
    private static String CONTROL_TAG = "control";
    private static String CONTROL_ID_TAG = "id";
    private static String CONTROL_IMAGE_NAME_TAG = "image_name";
    private static String X_COORDINATE_TAG = "x_coordinate";
    private static String Y_COORDINATE_TAG = "y_coordinate";
    private static String WIDTH_TAG = "width";
    private static String HEIGHT_TAG = "height";
    private static String ROTATION_TAG = "rotation";
    private static String CONTROL_PAGE_TAG = "page";
    private static String REF_WIDTH_TAG = "ref_width";
    private static String REF_HEIGHT_TAG = "ref_height";
    private static String CONTROL_ADDRESS_TAG = "address";
    private static String CONTROLS_STATES_TAG = "controls_states";
    private static String CONTROLS_STATE_TAG = "controls_state";
    private static String STATE_TAG = "state";
    private static String ROW_TAG = "row";
    /**
     * Builds the per-slot state value tag: String.format with 1 gives "address1_value" and with 2
     * gives "address2_value", which import maps back to turnout slots 0 and 1.
     */
    private static String ADDRESS_VALUE_FORMAT = "address%d_value";

    private static String ROUTES_TAG = "routes";
    private static String ROUTE_TAG = "route";
    private static String ROUTE_ID_TAG = "id";
    private static String ROUTE_NAME_TAG = "name";
    private static String ROUTE_X_TAG = "x_coordinate";
    private static String ROUTE_Y_TAG = "y_coordinate";
    private static String ROUTE_WIDTH_TAG = "width";
    private static String ROUTE_HEIGHT_TAG = "height";
    private static String ROUTE_ROTATION_TAG = "rotation";
    private static String ROUTE_PAGE_TAG = "page";
    private static String ROUTE_REF_WIDTH_TAG = "ref_width";
    private static String ROUTE_REF_HEIGHT_TAG = "ref_height";

    /**
     * Each routes_list element links one route id to one control id, with the state row to set, a
     * position and a wait time. Export writes them as their own flat section rather than inside
     * the route elements.
     */
    private static String ROUTES_LISTS_TAG = "routes_lists";
    private static String ROUTES_LIST_TAG = "routes_list";
    private static String ROUTES_LIST_ROUTE_ID_TAG = "route_id";
    private static String ROUTES_LIST_CONTROL_ID_TAG = "control_id";
    private static String ROUTES_LIST_STATE_ROW_TAG = "state_row";
    private static String ROUTES_LIST_POSITION_TAG = "position";
    private static String ROUTES_LIST_WAIT_TIME_TAG = "wait_time";

    /**
     * Note elements keep x and y unscaled, together with the ref size they were measured against,
     * so parseNotes can scale them to the importing surface.
     */
    private static String NOTES_TAG = "notes";
    private static String NOTE_ELEMENT_TAG = "note_element";
    private static String NOTE_ID_TAG = "id";
    private static String NOTE_TEXT_TAG = "note";
    private static String NOTE_FONT_SIZE_TAG = "font_size";
    private static String NOTE_X_TAG = "x_coordinate";
    private static String NOTE_Y_TAG = "y_coordinate";
    private static String NOTE_PAGE_TAG = "page";
    private static String NOTE_REF_WIDTH_TAG = "ref_width";
    private static String NOTE_REF_HEIGHT_TAG = "ref_height";

    /**
     * The dc_functions section is filled while locos are exported and is read by parseDriversCab.
     * Unlike the other tags, the element tags below it are public.
     */
    private static String DC_FUNCTIONS_TAG = "dc_functions";
    public static String DC_FUNCTION_TAG = "dc_function";
    public static String DC_ID_TAG = "id";
    public static String DC_LOCO_ID_TAG = "loco_id";
    public static String DC_TIME_TAG = "time";
    public static String DC_POSITION_TAG = "position";
    public static String DC_FUNCTION_NAME_TAG = "function";
    public static String DC_IMAGE_NAME_TAG = "image_name";
    public static String DC_DESCRIPTION_TAG = "cab_function_description";
    public static String DC_DRIVERS_CAB_TAG = "drivers_cab";

    /**
     * Response module tags. MODULE_TYPE_TAG holds a number from 0 to 3, which parseResponseModules
     * turns back into the module's type string.
     */
    public static String RESPONSE_MODULES_TAG = "response_modules";
    public static String RESPONSE_MODULE_TAG = "response_module";
    public static String REPORT_ADDRESS_TAG = "report_address";
    public static String MODULE_TYPE_TAG = "type";
    public static String AFTERGLOW_TAG = "afterglow";


    /**
     * Parses the stream and writes every object it builds into GlobalData. refWidth and refHeight
     * are first the target size that positions from the file are scaled to, and later the source
     * size when panes with a background image are rescaled to that image. SAX, IO and parser
     * configuration errors are printed and swallowed, so a broken document leaves whatever was
     * saved before the failure. Runtime exceptions, such as NumberFormatException from a
     * non-numeric value, pass out of the method.
     */
    public static void loadLayout(final InputStream is, int refWidth, int refHeight) {
        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        Document doc = null;
        // source and version keep "" and 0 unless an exportmeta element comes before the vehicle
        // sections, because each parseVehicles call receives the values current at that moment of
        // the loop.
        String source = "";
        int version = 0;

        try {
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            // Any other root name skips all parsing and the rescale pass, with no error and no
            // saved objects.
            if (rootElement.getNodeName().equals(ROOT_TAG)) {
                final NodeList mainNodes = rootElement.getChildNodes();
                final int mainItems = mainNodes.getLength();

                // One table per object type, mapping the id written in the file to the id the new
                // object got on insert. parseVehicles and parseTrains fill them, and
                // parseTrainList and parseDriversCab read them. Example: a loco with id 7 in the
                // file that receives id 42 on insert stores 7 → 42 under Loco.TYPE.
                Hashtable<String, Hashtable<Integer, Integer>> railObjects = new Hashtable<String, Hashtable<Integer, Integer>>();
                railObjects.put(Loco.TYPE, new Hashtable<Integer, Integer>());
                railObjects.put(Wagon.TABLE_NAME2, new Hashtable<Integer, Integer>());
                railObjects.put(Accessory.tableName, new Hashtable<Integer, Integer>());
                railObjects.put(RailObjectRoute.tableName, new Hashtable<Integer, Integer>());


                for (int i=0; i<mainItems; i++) {
                    final Node mainNode = mainNodes.item(i);
                    // The meta block is handled by its own if, and the section chain below starts
                    // with a separate if, so an exportmeta node also runs through that chain but
                    // matches none of its branches.
                    if (mainNode.getNodeName().equals(EXPORT_META_TAG)) {
                        String currentVersion = null;
                        final NodeList metaNodes = mainNode.getChildNodes();
                        final int metaNodesItems = metaNodes.getLength();
                        for (int j=0; j<metaNodesItems; j++) {
                            final Node infoNode = metaNodes.item(j);
                            if (infoNode.getNodeName().equals(SOURCE_TAG)) {
                                source = getNodeText(infoNode);
                            }
                            else if (infoNode.getNodeName().equals(VERSION_TAG)) {
                                currentVersion = getNodeText(infoNode);
                                if (currentVersion != null) {
                                    // Example: the text "1" gives version 1. A missing version
                                    // element leaves version at 0, which turns off the position
                                    // conversion in parseFunctions.
                                    version = Integer.valueOf(currentVersion).intValue();
                                }
                            }
                        }
                    }
                    // All three vehicle sections go to parseVehicles, which picks Loco, Wagon or
                    // Accessory from each child's own tag.
                    if (mainNode.getNodeName().equals(LOCOS_TAG)) {
                        parseVehicles(mainNode, railObjects, source, version);
                    }
                    else if (mainNode.getNodeName().equals(WAGONS_TAG)) {
                        parseVehicles(mainNode, railObjects, source, version);
                    }
                    else if (mainNode.getNodeName().equals(ACCESSORIES_TAG)) {
                        parseVehicles(mainNode, railObjects, source, version);
                    }
                    else if (mainNode.getNodeName().equals(TRAINS_TAG)) {
                        parseTrains(mainNode, railObjects);
                    }
                    else if (mainNode.getNodeName().equals(CONTROLS_BACKGROUND_TAG)) {
                        // Each child of the background section describes one pane by an image file
                        // name and a page number.
                        final NodeList backgrounds = mainNode.getChildNodes();
                        final int countBackground = backgrounds.getLength();
                        for (int x=0; x<countBackground; x++) {
                            final NodeList backgroundNodes = backgrounds.item(x).getChildNodes();
                            final int countBackgroundNodes = backgroundNodes.getLength();
                            String imagePath = "";
                            int page = -1;
                            for (int y=0; y<countBackgroundNodes; y++) {
                                final Node backgroundNode = backgroundNodes.item(y);
                                if (backgroundNode.getNodeName() != null) {
                                    // Whitespace text between elements has no children, so
                                    // getNodeText returns null and the node is skipped instead of
                                    // reaching the comparisons below.
                                    final String nodeText = getNodeText(backgroundNode);
                                    if (nodeText == null) {
                                        continue;
                                    }
                                    if (backgroundNode.getNodeName().equals(BACKGROUND_IMAGE_NAME_TAG)) {
                                        // The XML holds only a file name, so the full path is
                                        // rebuilt under GlobalData's files directory.
                                        imagePath = GlobalData.getInstance().getFilesDir().getAbsolutePath() + File.separator + nodeText;
                                    }
                                    else if (backgroundNode.getNodeName().equals(BACKGROUND_PAGE_TAG)) {
                                        page = Integer.valueOf(nodeText).intValue();
                                    }
                                }
                            }
                            // Without a page tag, page stays -1 and getOrCreatePane makes a pane
                            // with row id -1, which the rescale pass at the end skips. Without an
                            // image tag the path stays "", which also skips the image-based
                            // rescale for that pane.
                            ControlPane pane = getOrCreatePane(page);
                            pane.setPath(imagePath);

                        }
                    }
                    else if (mainNode.getNodeName().equals(CONTROLS_TAG)) {
                        final NodeList controls = mainNode.getChildNodes();
                        final int countControls = controls.getLength();
                        for (int x=0; x<countControls; x++) {
                            // Each control element becomes one TurnoutComplex with up to two
                            // turnouts, in slots 0 and 1, filled from the "address" and "address2"
                            // tags.
                            TurnoutComplex controlComplex = new TurnoutComplex();
                            final NodeList controlNodes = controls.item(x).getChildNodes();
                            final int countControlNodes = controlNodes.getLength();

                            // -1 marks a value the file did not give; a control with no page tag
                            // lands on pane -1.
                            int id = -1;
                            int type = -1;
                            int xCoordinate = -1;
                            int yCoordinate = -1;
                            int width = -1;
                            int height = -1;
                            int pRefWidth = -1;
                            int pRefHeight = -1;
                            int page = -1;
                            float rotation = -1.0f;
                            // turnouts maps a slot key to the address read from the file.
                            // turnoutStates maps a slot key to a table from state number to that
                            // slot's value in that state.
                            Hashtable<Integer, Integer> turnouts = new Hashtable<Integer, Integer>();
                            Hashtable<Integer, Hashtable<Integer, Integer>> turnoutStates = new Hashtable<Integer, Hashtable<Integer, Integer>>();



                            for (int j=0; j<countControlNodes; j++) {
                                final Node controlNode = controlNodes.item(j);
                                final String nodeName = controlNode.getNodeName();
                                if (nodeName == null) {
                                    continue;
                                }
                                final String nodeText = getNodeText(controlNode);
                                // controls_states is the one child whose first child is an
                                // element, so its text is null; it is let through here while other
                                // children without text are skipped.
                                if (nodeText == null && ! nodeName.equals(CONTROLS_STATES_TAG)) {
                                    continue;
                                }
                                if (nodeName.equals(CONTROL_ID_TAG)) {
                                    id = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(CONTROL_IMAGE_NAME_TAG)) {
                                    // The control type is found from the image name, the reverse
                                    // of export, which writes the first state image name of the
                                    // type.
                                    type = GlobalData.getInstance().findAccessoryAddress(nodeText);
                                }
                                else if (nodeName.equals(X_COORDINATE_TAG)) {
                                    xCoordinate = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(Y_COORDINATE_TAG)) {
                                    yCoordinate = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(WIDTH_TAG)) {
                                    width = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(HEIGHT_TAG)) {
                                    height = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(ROTATION_TAG)) {
                                    rotation = Float.valueOf(nodeText).floatValue();
                                }
                                else if (nodeName.equals(CONTROL_PAGE_TAG)) {
                                    page = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(REF_WIDTH_TAG)) {
                                    pRefWidth = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(REF_HEIGHT_TAG)) {
                                    pRefHeight = Integer.valueOf(nodeText).intValue();
                                }
                                else if (nodeName.equals(CONTROLS_STATES_TAG)) {
                                    // Each controls_state child holds one state name plus a value
                                    // per slot; the state number used below is found from the
                                    // name.
                                    final NodeList controlsStates = controlNode.getChildNodes();
                                    final int countControlsStates = controlsStates.getLength();
                                    for (int h=0; h<countControlsStates; h++) {
                                        final Node controlState = controlsStates.item(h);
                                        final NodeList controlStateNodes = controlState.getChildNodes();
                                        final int countControlStateNodes = controlStateNodes.getLength();
                                        String state = "";

                                        Hashtable<Integer, Integer> stateValues = new Hashtable<Integer, Integer>();
                                        for (int k=0; k<countControlStateNodes; k++) {
                                            final Node stateNode = controlStateNodes.item(k);
                                            String sateNodeName = stateNode.getNodeName();
                                            if (sateNodeName != null) {
                                                final String stateNodeText = getNodeText(stateNode);
                                                if (stateNodeText == null) {
                                                    continue;
                                                }
                                                if (sateNodeName.equals(STATE_TAG)) {
                                                    state = stateNodeText;
                                                }
                                                else if (sateNodeName.equals(ROW_TAG)) {
                                                    int row = Integer.valueOf(stateNodeText).intValue();
                                                }
                                                else {
                                                    // Example: "address2_value" with text "4" matches
                                                    // when l is 1 and stores 1 → 3. Values in the file
                                                    // are one higher than the internal ones because
                                                    // export adds 1. Names that match neither slot are
                                                    // ignored.
                                                    for (int l=0; l<2; l++) {
                                                        if (sateNodeName.equals(String.format(ADDRESS_VALUE_FORMAT, l+1))) {
                                                            int value = Integer.parseInt(stateNodeText)-1;
                                                            stateValues.put(l, value);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        // Status umwandeln
                                        int state_nr = -1;
                                        // The state name is turned into a number through the
                                        // type's stateNames table. If the type is unknown or the
                                        // name is not in the table, state_nr stays -1.
                                        if (state != null) {
                                            ComplexType controltype = GlobalData.getInstance().getAccessoryType(type);
                                            if (controltype != null) {
                                                Integer state_integer = (Integer) controltype.stateNames.get(state);
                                                if (state_integer != null) {
                                                    state_nr = state_integer.intValue();
                                                }
                                            }
                                        }

                                        // Pivots the per-state values into per-slot tables.
                                        // Example: for state 2 with stateValues {0→3, 1→0},
                                        // turnoutStates gains 0→{2→3} and 1→{2→0}, and later
                                        // states add their entries to the same inner tables.
                                        for (Integer key : stateValues.keySet()) {
                                            if (turnoutStates.containsKey(key)) {
                                                turnoutStates.get(key).put(state_nr, stateValues.get(key));
                                            }
                                            else {
                                                Hashtable<Integer, Integer> newStates = new Hashtable<Integer, Integer>();
                                                newStates.put(state_nr, stateValues.get(key));
                                                turnoutStates.put(key, newStates);
                                            }
                                        }

                                    }
                                }
                                else {
                                    // k = 0 matches the plain "address" tag and k = 1 matches
                                    // "address2". The tag string is built fresh on each pass, so
                                    // the suffix is never appended twice.
                                    for (int k=0; k<2; k++) {
                                        String tag = CONTROL_ADDRESS_TAG;
                                        if (k > 0) {
                                            tag += String.valueOf(k+1);
                                        }
                                        if (nodeName.equals(tag)) {
                                            // A negative address marks an empty slot, such as the
                                            // "-1" that export writes for a missing second
                                            // turnout, and is not stored, so that slot gets no
                                            // Turnout.
                                            if (Integer.valueOf(nodeText).intValue() >= 0) {
                                                turnouts.put(k, Integer.valueOf(nodeText).intValue());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                            controlComplex.setId(id);
                            controlComplex.setType(type);
                            // Scales from the size the file recorded (pRefWidth by pRefHeight) to
                            // the refWidth by refHeight given to loadLayout.
                            controlComplex.setBounds(xCoordinate, yCoordinate, width, height, pRefWidth, pRefHeight, refWidth, refHeight);
                            controlComplex.setRotation(rotation);

                            // The array length equals the number of stored slots, 0, 1 or 2. Each
                            // Turnout carries its own slot key, so the array order need not follow
                            // the keys.
                            Turnout[] newTurnouts = new Turnout[turnouts.size()];
                            controlComplex.setLayer(page);


                            Iterator<Integer> keysIterator = turnouts.keySet().iterator();

                            int j = 0;
                            while (keysIterator.hasNext()) {
                                Integer key = keysIterator.next();
                                int turnoutAddressDec = turnouts.get(key);
                                // The turnout address is one more than the file value: a file
                                // address of 4 gives the string "5".
                                String turnoutAdress = String.valueOf(turnoutAddressDec + 1);

                                Turnout turnout = new Turnout(turnoutAdress, key);
                                // The type's stateImages table is read by the fill below, so that
                                // every state of the type ends up with an entry for this turnout.
                                ComplexType complexType = GlobalData.getInstance().getAccessoryType(controlComplex.getType());

                                Hashtable<Integer, Integer> turnoutState = turnoutStates.get(key);
                                if (turnoutState == null) {
                                    turnoutState = new Hashtable<Integer, Integer>();
                                }

                                // states missing in the file are filled with -1
                                if (turnoutState.size() != complexType.stateImages.size()) {
                                    // Example: stateImages keys {0,1,2} with turnoutState {0→3,
                                    // 1→5} adds 2→-1; keys already present keep their file values.
                                    for (Integer controlTypeKey : (Set<Integer>) complexType.stateImages.keySet()) {
                                        if (! turnoutState.containsKey(controlTypeKey)) {
                                            turnoutState.put(controlTypeKey, -1);
                                        }
                                    }
                                }

                                newTurnouts[j] = turnout;
                                turnout.setStates(turnoutState);
                                j++;

                            }

                            controlComplex.setRoutes(newTurnouts);


                            // The pane is chosen by the control's page and created if absent, so a
                            // control can be read before its background entry.
                            ControlPane pane = getOrCreatePane(page);

                            pane.addSprite(controlComplex);

                            // The first save of a control passes true; the rescale pass below
                            // saves it again with false.
                            GlobalData.getInstance().saveSignal(controlComplex, true);

                        }
                    }


                    else if (mainNode.getNodeName().equals(ROUTES_TAG)) {
                        // Routes, route lists, notes and response modules each have their own
                        // helper; all of them save what they build as they go.
                        parseTurnoutRoutes(mainNode, refWidth, refHeight);
                    }

                    else if (mainNode.getNodeName().equals(ROUTES_LISTS_TAG)) {
                        parseRoutesLists(mainNode);
                    }
                    else if (mainNode.getNodeName().equals(NOTES_TAG)) {
                        parseNotes(mainNode, refWidth, refHeight);
                    }

                    else if (mainNode.getNodeName().equals(DC_FUNCTIONS_TAG)) {
                       // Only the loco table is passed, because cab functions refer to locos
                       // alone; this section has to come after the locos section to find the new
                       // loco ids.
                       parseDriversCab(mainNode, railObjects.get(Loco.TYPE));
                    } else if (mainNode.getNodeName().equals(RESPONSE_MODULES_TAG)) {
                        parseResponseModules(mainNode, refWidth, refHeight);
                    }
                }

                // re-calculate positions and surface sizes.
                Vector<ControlPane> panes = GlobalData.getInstance().loadStations(false);
                // Walks every pane after all sections are read, so sprites and notes from every
                // section are present before rescaling.
                Iterator<ControlPane> paneIterator = panes.iterator();


                while (paneIterator.hasNext()) {
                    ControlPane pane = paneIterator.next();
                    if (pane == null) {
                        continue;
                    }
                    // Negative row ids are skipped, including pane -1 made for items without a
                    // page; such panes are neither rescaled nor saved again here.
                    if (pane.getRowId() < 0) {
                        continue;
                    }
                    String imagePath = pane.getPath();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image bounds are decoded: outWidth and outHeight are filled without
                    // loading pixel data.
                    options.inJustDecodeBounds = true;

                    if (imagePath != null) {
                        if (! imagePath.equals("")) {
                            BitmapFactory.decodeFile(imagePath, options );
                            // The surface is taken as portrait, whatever the image orientation: a
                            // 1920 by 1080 image gives surfaceWidth 1080 and surfaceHeight 1920.
                            int surfaceWidth = Math.min(options.outWidth, options.outHeight);
                            int surfaceHeight = Math.max(options.outWidth, options.outHeight);

                            // Controls
                            for (Sprite sprite : (Iterable<Sprite>) pane.getSprites()) {
                                // Sprites were scaled to refWidth by refHeight during import; here
                                // that size becomes the source and the background image surface
                                // the target.
                                sprite.setBounds(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(), refWidth, refHeight, surfaceWidth, surfaceHeight);
                            }

                            if (pane.getPanes() != null) {
                                for (ControlNote controlNote : (Vector<ControlNote>) pane.getPanes()) {
                                    // Notes are scaled on the same axes as sprites: x against the
                                    // widths and y against the heights.
                                    controlNote.setScaledX(controlNote.getX(), refWidth, surfaceWidth);
                                    controlNote.setScaledY(controlNote.getY(), refHeight, surfaceHeight);
                                }
                            }



                        }
                    }
                    // Every pane with a row id of 0 or more is saved again with false, even when
                    // it has no background image and nothing was rescaled.
                    GlobalData.getInstance().saveStation(pane, false);
                    // Each sprite goes to the save method for its class: controls, routes and
                    // response modules; sprites of any other class are not saved here.
                    for (Sprite t : (Iterable<Sprite>) pane.getSprites()) {
                        if (t instanceof TurnoutComplex) {
                            GlobalData.getInstance().saveSignal((TurnoutComplex)t, false);
                        }
                        else if (t instanceof TurnoutRoute) {
                            GlobalData.getInstance().saveSwitch((TurnoutRoute)t, false);
                        }
                        else if (t instanceof ResponseModule)
                        {
                            GlobalData.getInstance().saveTurnout((ResponseModule)t, false);
                        }
                    }

                    if (pane.getPanes() != null) {
                        for (ControlNote controlNote : (Vector<ControlNote>) pane.getPanes()) {
                            GlobalData.getInstance().saveSection(controlNote, false);
                        }
                    }




                }

            }
        }
        catch (SAXException e) {
            // Each handler prints the stack trace and returns normally, so the caller gets no sign
            // that parsing stopped early.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout document from GlobalData, writes it with the picture and background files
     * into a zip named name plus Utils.z21Extension in the export directory, and returns that
     * path. It returns null only when no DocumentBuilder can be made. width and height give the
     * surface size for panes without a background file.
     */
    public static String exportLayout(String name, int width, int height) {
        String exportPath;
        try {
            // The meta block is appended first, so on import source and version are known before
            // the vehicle sections are parsed.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node rootNode = document.createElement(ROOT_TAG);
            Node metaNode = document.createElement(EXPORT_META_TAG);
            Node sourceNode = document.createElement(SOURCE_TAG);
            sourceNode.appendChild(document.createTextNode(ANDROID_VALUE));
            Node versionNode = document.createElement(VERSION_TAG);
            versionNode.appendChild(document.createTextNode(VERSION_VALUE));
            metaNode.appendChild(sourceNode);
            metaNode.appendChild(versionNode);
            rootNode.appendChild(metaNode);

            // The dc_functions element is created before the loco loop because
            // createRailObjectNode appends each loco's cab functions to it; it joins the root only
            // near the end.
            Element dcFunctionsElement = document.createElement(DC_FUNCTIONS_TAG);
            Node locosNode = document.createElement(LOCOS_TAG);
            for (Vehicle railObject : (Vector<Vehicle>) GlobalData.getInstance().loadLocos(true)) {
                // Only the loco loop passes the dc_functions element; wagons and accessories pass
                // null because they have no driver's cab.
                locosNode.appendChild(createRailObjectNode(document, railObject, dcFunctionsElement, null));
            }
            rootNode.appendChild(locosNode);
            Node wagonsNode = document.createElement(WAGONS_TAG);
            for (Vehicle railObject : (Vector<Vehicle>) GlobalData.getInstance().loadSignalsTrains(true)) {
                wagonsNode.appendChild(createRailObjectNode(document, railObject, null, null));
            }
            rootNode.appendChild(wagonsNode);
            Node accessoriesNode = document.createElement(ACCESSORIES_TAG);
            for (Vehicle railObject : (Vector<Vehicle>) GlobalData.getInstance().loadAccessories(true)) {
                accessoriesNode.appendChild(createRailObjectNode(document, railObject, null, null));
            }
            rootNode.appendChild(accessoriesNode);
            // The same Integer is passed for each train. createTrainListNode reassigns only its
            // own parameter, so this value stays 0 and each train's list ids start at 1.
            Integer trainListId = 0;
            Node trainsNode = document.createElement(TRAINS_TAG);
            for (Vehicle railObject : (Vector<Vehicle>) GlobalData.getInstance().loadFunctionTrains(true)) {
                trainsNode.appendChild(createRailObjectNode(document, railObject, null, trainListId));
            }
            rootNode.appendChild(trainsNode);

            // Page numbers in the file are the panes' positions in this list, counted from 0, not
            // their row ids, so pages are renumbered 0, 1, 2 and so on.
            Vector panes = GlobalData.getInstance().loadStations(true);
            Element backgroundsElement = document.createElement(CONTROLS_BACKGROUND_NODE_TAG);
            Element controlsElement = document.createElement(CONTROLS_TAG);
            Element routesElement = document.createElement(ROUTES_TAG);
            Element routesListsElement = document.createElement(ROUTES_LISTS_TAG);
            Element notesElement = document.createElement(NOTES_TAG);
            Element responseModulesElement = document.createElement(RESPONSE_MODULES_TAG);
            Iterator paneIterator = panes.iterator();
            int page = 0;
            while (paneIterator.hasNext()) {
                ControlPane pane = (ControlPane) paneIterator.next();
                Element backgroundElement = document.createElement(CONTROLS_BACKGROUNDS_TAG);
                Element imageNameElement = document.createElement(BACKGROUND_IMAGE_NAME_TAG);
                // A null path writes no image_name element. A path to a missing file writes an
                // empty one, which import reads as null text, leaving that pane's path "".
                if (pane.getPath() != null) {
                    File file = new File(pane.getPath());
                    if (file.exists()) {
                        imageNameElement.appendChild(document.createTextNode(file.getName()));
                    }
                    backgroundElement.appendChild(imageNameElement);
                }
                Element pageElement = document.createElement(BACKGROUND_PAGE_TAG);
                pageElement.appendChild(document.createTextNode(String.valueOf(page)));
                backgroundElement.appendChild(pageElement);

                String imagePath = pane.getPath();
                int surfaceHeight;
                int surfaceWidth;
                // With a background file the surface comes from the pane's own size, otherwise
                // from the arguments; both are ordered min then max as on import, so 1280 by 800
                // gives 800 and 1280.
                if (imagePath != null && new File(imagePath).exists()) {
                    surfaceWidth = Math.min(pane.getWidth().intValue(), pane.getHeight().intValue());
                    surfaceHeight = Math.max(pane.getWidth().intValue(), pane.getHeight().intValue());
                }
                else {
                    surfaceWidth = Math.min(width, height);
                    surfaceHeight = Math.max(width, height);
                }

                // Each section collects sprites from all panes; the page element written below
                // tells import which pane a sprite belongs to.
                for (Sprite sprite : (Iterable<Sprite>) pane.getSprites()) {
                    Element spriteElement;
                    if (sprite instanceof TurnoutComplex) {
                        spriteElement = document.createElement(CONTROL_TAG);
                    }
                    else if (sprite instanceof TurnoutRoute) {
                        spriteElement = document.createElement(ROUTE_TAG);
                    }
                    else if (sprite instanceof ResponseModule) {
                        spriteElement = document.createElement(RESPONSE_MODULE_TAG);
                    }
                    else {
                        spriteElement = null;
                    }
                    Element idElement = document.createElement(CONTROL_ID_TAG);
                    idElement.appendChild(document.createTextNode(String.valueOf(sprite.getId())));
                    spriteElement.appendChild(idElement);
                    if (sprite instanceof TurnoutComplex) {
                        int type = ((TurnoutComplex) sprite).getType();
                        // The control is written by the name of its type's first state image,
                        // which import turns back into a type with findAccessoryAddress.
                        String imageName = (String) GlobalData.getInstance().getAccessoryType(type).states.get(0);
                        Element imageElement = document.createElement(CONTROL_IMAGE_NAME_TAG);
                        imageElement.appendChild(document.createTextNode(imageName));
                        spriteElement.appendChild(imageElement);
                    }
                    if (sprite instanceof TurnoutRoute) {
                        TurnoutRoute route = (TurnoutRoute) sprite;
                        Node nameNode = document.createElement(ROUTE_NAME_TAG);
                        String routeName = route.getLabel();
                        // A null label is written as empty text; on import an empty element gives
                        // null text, so the label is left unset.
                        if (routeName == null) {
                            routeName = "";
                        }
                        nameNode.appendChild(document.createTextNode(routeName));
                        spriteElement.appendChild(nameNode);
                    }
                    if (sprite instanceof ResponseModule) {
                        ResponseModule module = (ResponseModule) sprite;
                        Node addressNode = document.createElement(CONTROL_ADDRESS_TAG);
                        addressNode.appendChild(document.createTextNode(String.valueOf(module.getAddress())));
                        spriteElement.appendChild(addressNode);
                        Node reportAddressNode = document.createElement(REPORT_ADDRESS_TAG);
                        Node afterglowNode = document.createElement(AFTERGLOW_TAG);
                        // For the type "10787" the report address element holds the module's input
                        // and afterglow holds its afterglow; every other type writes its report
                        // address and an afterglow of "0".
                        if (module.getType().equals("10787")) {
                            reportAddressNode.appendChild(document.createTextNode(String.valueOf(module.getInput())));
                            afterglowNode.appendChild(document.createTextNode(String.valueOf(module.getAfterglow())));
                        }
                        else {
                            reportAddressNode.appendChild(document.createTextNode(String.valueOf(module.getReportAddress())));
                            afterglowNode.appendChild(document.createTextNode("0"));
                        }
                        spriteElement.appendChild(reportAddressNode);
                        spriteElement.appendChild(afterglowNode);
                        Node typeNode = document.createElement(MODULE_TYPE_TAG);
                        // Maps type strings to 0 to 3; an unknown type also writes 0, which import
                        // reads back as "63320".
                        typeNode.appendChild(document.createTextNode(String.valueOf(module.getType().equals("63320") ? 0
                                : module.getType().equals("lissy") ? 1
                                : module.getType().equals("bluecher") ? 2 : module.getType().equals("10787") ? 3 : 0)));
                        spriteElement.appendChild(typeNode);
                    }
                    Element xElement = document.createElement(X_COORDINATE_TAG);
                    // Casting to int drops the fraction, so an x of 12.7 is written as 12.
                    xElement.appendChild(document.createTextNode(String.valueOf((int) sprite.getX())));
                    spriteElement.appendChild(xElement);
                    Element yElement = document.createElement(Y_COORDINATE_TAG);
                    yElement.appendChild(document.createTextNode(String.valueOf((int) sprite.getY())));
                    spriteElement.appendChild(yElement);
                    int defaultWidth = TurnoutRoute.DEFAULT_WIDTH;
                    int defaultHeight = TurnoutRoute.DEFAULT_HEIGHT;
                    int refImageHeight;
                    int refImageWidth;
                    // For controls the size ratio comes from the control type; for other sprites
                    // it comes from the sprite's getDefaultValue and getValueCount.
                    if (sprite instanceof TurnoutComplex) {
                        int type = ((TurnoutComplex) sprite).getType();
                        ComplexType complexType = GlobalData.getInstance().getAccessoryType(type);
                        refImageHeight = complexType.defaultHeight;
                        refImageWidth = complexType.height;
                    }
                    else {
                        refImageWidth = sprite.getDefaultValue();
                        refImageHeight = sprite.getValueCount();
                    }
                    Element widthElement = document.createElement(WIDTH_TAG);
                    widthElement.appendChild(document.createTextNode(String.valueOf((int) sprite.getWidth())));
                    spriteElement.appendChild(widthElement);
                    // the height is derived from the width and the image's aspect ratio
                    Element heightElement = document.createElement(HEIGHT_TAG);
                    // Example: width 80 with refImageWidth 40 and refImageHeight 20 writes a
                    // height of 80 / 40 * 20 = 40.
                    heightElement.appendChild(document.createTextNode(String.valueOf((int) (sprite.getWidth() / refImageWidth * refImageHeight))));
                    spriteElement.appendChild(heightElement);
                    Element rotationElement = document.createElement(ROTATION_TAG);
                    rotationElement.appendChild(document.createTextNode(String.valueOf(sprite.getRotation())));
                    spriteElement.appendChild(rotationElement);
                    Element spritePageElement = document.createElement(CONTROL_PAGE_TAG);
                    spritePageElement.appendChild(document.createTextNode(String.valueOf(page)));
                    spriteElement.appendChild(spritePageElement);
                    Element refWidthElement = document.createElement(REF_WIDTH_TAG);
                    // The ref size records the surface the positions were measured on, so import
                    // can scale them from it to its own size.
                    refWidthElement.appendChild(document.createTextNode(String.valueOf(surfaceWidth)));
                    spriteElement.appendChild(refWidthElement);
                    Element refHeightElement = document.createElement(REF_HEIGHT_TAG);
                    refHeightElement.appendChild(document.createTextNode(String.valueOf(surfaceHeight)));
                    spriteElement.appendChild(refHeightElement);

                    if (sprite instanceof TurnoutComplex) {
                        TurnoutComplex controlComplex = (TurnoutComplex) sprite;
                        Turnout[] turnouts = controlComplex.getRoutes();
                        // At least two address elements are written. A control with one turnout
                        // writes "address" with its value and "address2" with "-1", which import
                        // drops as negative.
                        for (int k = 0; k < Math.max(turnouts.length, 2); k++) {
                            Element addressElement;
                            if (k >= turnouts.length) {
                                // For k = 1 the tag is "address" plus "2"; only slot 0 uses the
                                // plain tag, the same names import matches.
                                addressElement = document.createElement(CONTROL_ADDRESS_TAG + String.valueOf(k + 1));
                                addressElement.appendChild(document.createTextNode("-1"));
                            }
                            else {
                                if (k == 0) {
                                    addressElement = document.createElement(CONTROL_ADDRESS_TAG);
                                }
                                else {
                                    addressElement = document.createElement(CONTROL_ADDRESS_TAG + String.valueOf(k + 1));
                                }
                                addressElement.appendChild(document.createTextNode(String.valueOf(turnouts[k].getAddress().getValue())));
                            }
                            spriteElement.appendChild(addressElement);
                        }
                        Element statesElement = document.createElement(CONTROLS_STATES_TAG);
                        ComplexType complexType = GlobalData.getInstance().getAccessoryType(controlComplex.getType());
                        // One controls_state per state key of the type. The name is found by
                        // searching stateNames for the key; if no name maps to it, the state and
                        // row elements stay empty.
                        for (Integer stateKey : (Set<Integer>) complexType.stateImages.keySet()) {
                            Element stateElement = document.createElement(CONTROLS_STATE_TAG);
                            Element rowElement = document.createElement(ROW_TAG);
                            Element stateNameElement = document.createElement(STATE_TAG);
                            for (String stateName : (Set<String>) complexType.stateNames.keySet()) {
                                int stateId = (Integer) complexType.stateNames.get(stateName);
                                if (stateId == stateKey.intValue()) {
                                    stateNameElement.appendChild(document.createTextNode(stateName));
                                    rowElement.appendChild(document.createTextNode(String.valueOf(stateId)));
                                    break;
                                }
                            }
                            stateElement.appendChild(stateNameElement);
                            stateElement.appendChild(rowElement);
                            for (int k = 0; k < Math.max(turnouts.length, 2); k++) {
                                Element valueElement;
                                if (k >= turnouts.length) {
                                    valueElement = document.createElement(String.format(ADDRESS_VALUE_FORMAT, Integer.valueOf(k + 1)));
                                    valueElement.appendChild(document.createTextNode("-1"));
                                }
                                else {
                                    valueElement = document.createElement(String.format(ADDRESS_VALUE_FORMAT, Integer.valueOf(k + 1)));
                                    // Values are written one higher than stored and import
                                    // subtracts one, so an internal 2 is written as "3"; slots
                                    // without a turnout get "-1".
                                    valueElement.appendChild(document.createTextNode(String.valueOf(turnouts[k]
                                            .getStateValue(stateKey.intValue()) + 1)));
                                }
                                stateElement.appendChild(valueElement);
                            }
                            statesElement.appendChild(stateElement);
                        }
                        spriteElement.appendChild(statesElement);
                        controlsElement.appendChild(spriteElement);
                        // Controls are complete here; continue skips the route and module steps
                        // below.
                        continue;
                    }
                    if (sprite instanceof TurnoutRoute) {
                        TurnoutRoute route = (TurnoutRoute) sprite;
                        // Each complex link of a route becomes its own routes_list element
                        // carrying the route id. It goes into the shared routes_lists section, not
                        // inside the route element, and parseRoutesLists saves these links
                        // separately.
                        for (TurnoutRouteToComplex entry : (Vector<TurnoutRouteToComplex>) route.getComplexLinks()) {
                            Node listNode = document.createElement(ROUTES_LIST_TAG);
                            Node routeIdNode = document.createElement(ROUTES_LIST_ROUTE_ID_TAG);
                            routeIdNode.appendChild(document.createTextNode(String.valueOf(route.getId())));
                            listNode.appendChild(routeIdNode);
                            Node controlIdNode = document.createElement(ROUTES_LIST_CONTROL_ID_TAG);
                            controlIdNode.appendChild(document.createTextNode(String.valueOf(entry.getComplexId())));
                            listNode.appendChild(controlIdNode);
                            Node stateRowNode = document.createElement(ROUTES_LIST_STATE_ROW_TAG);
                            stateRowNode.appendChild(document.createTextNode(String.valueOf(entry.getComplexState())));
                            listNode.appendChild(stateRowNode);
                            Node positionNode = document.createElement(ROUTES_LIST_POSITION_TAG);
                            positionNode.appendChild(document.createTextNode(String.valueOf(entry.getPos())));
                            listNode.appendChild(positionNode);
                            Node waitTimeNode = document.createElement(ROUTES_LIST_WAIT_TIME_TAG);
                            waitTimeNode.appendChild(document.createTextNode(String.valueOf(entry.getTime())));
                            listNode.appendChild(waitTimeNode);
                            routesListsElement.appendChild(listNode);
                        }
                        routesElement.appendChild(spriteElement);
                        continue;
                    }
                    if (sprite instanceof ResponseModule) {
                        // Response modules need no more children than those already written above.
                        responseModulesElement.appendChild(spriteElement);
                    }
                }

                // Note positions are written unscaled with this pane's surface as ref size and the
                // current page number, and parseNotes scales them on import.
                Vector notes = pane.getPanes();
                if (notes != null) {
                    for (ControlNote note : (Vector<ControlNote>) notes) {
                        Node noteNode = document.createElement(NOTE_ELEMENT_TAG);
                        Node noteIdNode = document.createElement(NOTE_ID_TAG);
                        noteIdNode.appendChild(document.createTextNode(String.valueOf(note.getId())));
                        noteNode.appendChild(noteIdNode);
                        Node noteTextNode = document.createElement(NOTE_TEXT_TAG);
                        String noteText = note.getText();
                        if (noteText == null) {
                            noteText = "";
                        }
                        noteTextNode.appendChild(document.createTextNode(noteText));
                        noteNode.appendChild(noteTextNode);
                        Node fontSizeNode = document.createElement(NOTE_FONT_SIZE_TAG);
                        fontSizeNode.appendChild(document.createTextNode(String.valueOf(note.getSize())));
                        noteNode.appendChild(fontSizeNode);
                        Node noteXNode = document.createElement(NOTE_X_TAG);
                        noteXNode.appendChild(document.createTextNode(String.valueOf(note.getX())));
                        noteNode.appendChild(noteXNode);
                        Node noteYNode = document.createElement(NOTE_Y_TAG);
                        noteYNode.appendChild(document.createTextNode(String.valueOf(note.getY())));
                        noteNode.appendChild(noteYNode);
                        Node notePageNode = document.createElement(NOTE_PAGE_TAG);
                        notePageNode.appendChild(document.createTextNode(String.valueOf(page)));
                        noteNode.appendChild(notePageNode);
                        Element noteRefWidthElement = document.createElement(NOTE_REF_WIDTH_TAG);
                        noteRefWidthElement.appendChild(document.createTextNode(String.valueOf(surfaceWidth)));
                        noteNode.appendChild(noteRefWidthElement);
                        Element noteRefHeightElement = document.createElement(NOTE_REF_HEIGHT_TAG);
                        noteRefHeightElement.appendChild(document.createTextNode(String.valueOf(surfaceHeight)));
                        noteNode.appendChild(noteRefHeightElement);
                        notesElement.appendChild(noteNode);
                    }
                }
                // The background element is appended after all of the pane's sprites and notes, so
                // backgrounds and the page counter stay in the same pane order.
                backgroundsElement.appendChild(backgroundElement);
                page++;
            }
            // Sections follow the vehicle sections in this order; dc_functions comes after locos,
            // which import needs to map cab functions to new loco ids.
            rootNode.appendChild(backgroundsElement);
            rootNode.appendChild(controlsElement);
            rootNode.appendChild(routesElement);
            rootNode.appendChild(routesListsElement);
            rootNode.appendChild(notesElement);
            rootNode.appendChild(dcFunctionsElement);
            rootNode.appendChild(responseModulesElement);
            document.appendChild(rootNode);
            // documentToXml writes no XML declaration and no whitespace between tags, so in a file
            // made here every child of a section is an element.
            StringBuilder xml = documentToXml(document);
            exportPath = GlobalData.getInstance().getExportDir().getAbsolutePath() + File.separator + name + Utils.z21Extension;
            // The zip entries are every vehicle picture path followed by one background path per
            // pane.
            ArrayList<String> imagePaths = collectImagePaths();
            ArrayList<String> backgroundPaths = collectBackgroundPaths();
            String[] files = new String[imagePaths.size() + backgroundPaths.size()];
            int index = 0;
            Iterator<String> imageIterator = imagePaths.iterator();
            while (imageIterator.hasNext()) {
                files[index] = imageIterator.next();
                index++;
            }
            Iterator<String> backgroundIterator = backgroundPaths.iterator();
            while (backgroundIterator.hasNext()) {
                files[index] = backgroundIterator.next();
                index++;
            }
            // ZipExporter receives the file paths, the single XML text and the target path.
            new ZipExporter(files, new StringBuilder[]{xml}, exportPath).writeZip();
            // The name is stored only after writeZip returns; it is not reached when document
            // creation fails.
            GlobalData.getInstance().setIndicatorSetting(name);
        }
        catch (ParserConfigurationException e) {
            e.printStackTrace();
            exportPath = null;
        }
        // Null when the parser configuration failed, otherwise the zip path built above.
        return exportPath;
    }

    /**
     * Gathers the picture path of every object loadTrains(true) returns, adding null paths as they
     * are.
     */
    private static ArrayList<String> collectImagePaths() {
        ArrayList<String> list = new ArrayList<String>();
        for (Vehicle railObject : (Vector<Vehicle>) GlobalData.getInstance().loadTrains(true)) {
            list.add(railObject.getPicturePath());
        }
        return list;
    }

    /**
     * Adds one entry per pane, using "" for a pane without a path, so the list always has as many
     * entries as there are panes.
     */
    private static ArrayList<String> collectBackgroundPaths() {
        ArrayList<String> list = new ArrayList<String>();
        for (ControlPane pane : (Vector<ControlPane>) GlobalData.getInstance().loadStations(true)) {
            if (pane.getPath() != null) {
                list.add(pane.getPath());
                continue;
            }
            list.add("");
        }
        return list;
    }

    /**
     * Serializes an element recursively as start tag, escaped text and child elements, then end
     * tag. Attributes, comments and other node types are not written. Example: a "name" element
     * with text "A&B" becomes "<name>A&amp;B</name>".
     */
    private static StringBuilder elementToXml(Element element) {
        StringBuilder builder = new StringBuilder("<" + element.getNodeName() + ">");
        NodeList childNodes = element.getChildNodes();
        int length = childNodes.getLength();
        boolean empty;
        if (length > 0) {
            empty = true;
            for (int i = 0; i < length; i++) {
                Node node = childNodes.item(i);
                if (node.getNodeType() == Node.TEXT_NODE) {
                    // "&" is replaced first so the entities made by the later replacements are not
                    // escaped again; "<" becomes "&lt;" and a double quote "&quot;".
                    builder.append(node.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                            .replace("'", "&apos;").replace("\"", "&quot;"));
                    empty = false;
                }
                else if (node.getNodeType() == Node.ELEMENT_NODE) {
                    builder.append(elementToXml((Element) node));
                    empty = false;
                }
            }
        }
        else {
            // A DOM element's node value is null, so a childless element comes out as an empty
            // pair of tags.
            String nodeValue = element.getNodeValue();
            if (nodeValue != null) {
                builder.append(nodeValue);
                empty = false;
            }
            else {
                empty = true;
            }
        }
        builder.append("</" + element.getNodeName() + ">");
        // When nothing was appended, for instance when all children were neither text nor
        // elements, the result is rebuilt as a bare tag pair.
        return empty ? new StringBuilder("<" + element.getNodeName() + "></" + element.getNodeName() + ">") : builder;
    }

    /**
     * Builds one element per vehicle or train, with the tag chosen by class. Trains get a
     * train_list; every other class gets the descriptive fields, its functions and, for locos, a
     * traction list. As a side effect, a loco's cab functions are appended to dcFunctionsNode.
     */
    private static Node createRailObjectNode(Document document, Vehicle railObject, Node dcFunctionsNode, Integer trainListId) {
        Node objectNode;
        if (railObject instanceof Loco) {
            objectNode = document.createElement(LOCO_TAG);
        }
        else if (railObject instanceof Wagon) {
            objectNode = document.createElement(WAGON_TAG);
        }
        else if (railObject instanceof Accessory) {
            objectNode = document.createElement(ACCESSORY_TAG);
        }
        else if (railObject instanceof RailObjectRoute) {
            objectNode = document.createElement(TRAIN_TAG);
        }
        else {
            objectNode = null;
        }
        // The id, name and image elements are always present, and are left empty when the value is
        // missing.
        Node idNode = document.createElement(ID_TAG);
        if (railObject.getId() != null) {
            idNode.appendChild(document.createTextNode(String.valueOf(railObject.getId())));
        }
        objectNode.appendChild(idNode);
        Element nameElement = document.createElement(NAME_TAG);
        if (railObject.getName() != null) {
            nameElement.appendChild(document.createTextNode(railObject.getName()));
        }
        objectNode.appendChild(nameElement);
        Node imageNode = document.createElement(IMAGE_NAME_TAG);
        // Only the bare file name is written, and only if the file exists; import prefixes
        // GlobalData's files directory to it.
        if (railObject.getPicturePath() != null) {
            File file = new File(railObject.getPicturePath());
            String fileName = file.getName();
            if (file.exists()) {
                imageNode.appendChild(document.createTextNode(fileName));
            }
        }
        objectNode.appendChild(imageNode);
        // Trains have no max speed or address elements.
        if (!(railObject instanceof RailObjectRoute)) {
            Node maxSpeedNode = document.createElement(MAX_SPEED_TAG);
            if (railObject.getMaxSpeed() != null) {
                String maxSpeed = String.valueOf(railObject.getMaxSpeed().getMaxSpeed());
                if (maxSpeed != null) {
                    maxSpeedNode.appendChild(document.createTextNode(maxSpeed));
                }
            }
            objectNode.appendChild(maxSpeedNode);
            Node addressNode = document.createElement(ADDRESS_TAG);
            if (railObject.getAddressString() != null) {
                railObject.getAddress().toString();
                addressNode.appendChild(document.createTextNode(railObject.getAddressString()));
            }
            objectNode.appendChild(addressNode);
        }
        Node activeNode = document.createElement(ACTIVE_TAG);
        // The active flag is written as "1" or "0"; import treats only "1" as true.
        if (railObject.isActive()) {
            activeNode.appendChild(document.createTextNode("1"));
        }
        else {
            activeNode.appendChild(document.createTextNode("0"));
        }
        objectNode.appendChild(activeNode);
        Node positionNode = document.createElement(POSITION_TAG);
        String position = String.valueOf(railObject.getPosition());
        if (position != null) {
            positionNode.appendChild(document.createTextNode(position));
        }
        objectNode.appendChild(positionNode);
        // Locos and wagons get fixed documents_dir and image_delivered values of "1" and "0";
        // parseVehicles reads neither tag.
        if (railObject instanceof Loco || railObject instanceof Wagon) {
            Node documentsDirNode = document.createElement(DOCUMENTS_DIR_TAG);
            documentsDirNode.appendChild(document.createTextNode("1"));
            objectNode.appendChild(documentsDirNode);
            Node imageDeliveredNode = document.createElement(IMAGE_DELIVERED_TAG);
            imageDeliveredNode.appendChild(document.createTextNode("0"));
            objectNode.appendChild(imageDeliveredNode);
        }
        if (railObject instanceof Loco) {
            Loco loco = (Loco) railObject;
            Node driversCabNode = document.createElement(DRIVERS_CAB_TAG);
            // Cab functions are written only when the loco has a driver's cab. Each record becomes
            // a dc_function element in the shared section, carrying its location id, which import
            // maps through the loco table. A loco without a cab gets an empty drivers_cab element.
            if (loco.getDriversCab() != null) {
                driversCabNode.appendChild(document.createTextNode(loco.getDriversCab()));
                DriverscabRecord[] cabFunctions = GlobalData.getInstance().getLocoFiles(loco);
                if (cabFunctions != null) {
                    for (DriverscabRecord cabFunction : cabFunctions) {
                        if (cabFunction != null) {
                            String driversCab = loco.getDriversCab();
                            Node cabFunctionNode = document.createElement(DC_FUNCTION_TAG);
                            Node cabIdNode = document.createElement(DC_ID_TAG);
                            cabIdNode.appendChild(document.createTextNode(String.valueOf(cabFunction.getRowId())));
                            cabFunctionNode.appendChild(cabIdNode);
                            Node cabLocoIdNode = document.createElement(DC_LOCO_ID_TAG);
                            cabLocoIdNode.appendChild(document.createTextNode(String.valueOf(cabFunction.getLocationId())));
                            cabFunctionNode.appendChild(cabLocoIdNode);
                            Node cabTimeNode = document.createElement(DC_TIME_TAG);
                            cabTimeNode.appendChild(document.createTextNode(String.valueOf(cabFunction.getTime())));
                            cabFunctionNode.appendChild(cabTimeNode);
                            Node cabPositionNode = document.createElement(DC_POSITION_TAG);
                            cabPositionNode.appendChild(document.createTextNode(String.valueOf(cabFunction.getPosition())));
                            cabFunctionNode.appendChild(cabPositionNode);
                            Node cabFunctionNumberNode = document.createElement(DC_FUNCTION_NAME_TAG);
                            if (cabFunction.getFunction() != null) {
                                // The function key is written as the integer value of its
                                // FunctionKey.
                                cabFunctionNumberNode.appendChild(document.createTextNode(String.valueOf((int) cabFunction.getFunction().getValue())));
                            }
                            cabFunctionNode.appendChild(cabFunctionNumberNode);
                            Node cabImageNode = document.createElement(DC_IMAGE_NAME_TAG);
                            if (cabFunction.getIcon() != null) {
                                cabImageNode.appendChild(document.createTextNode(cabFunction.getIcon().getName()));
                            }
                            cabFunctionNode.appendChild(cabImageNode);
                            Node cabDescriptionNode = document.createElement(DC_DESCRIPTION_TAG);
                            String description = cabFunction.getFunction2();
                            // A null or empty description leaves the description element empty.
                            if (description != null && !description.equals("")) {
                                cabDescriptionNode.appendChild(document.createTextNode(description));
                            }
                            cabFunctionNode.appendChild(cabDescriptionNode);
                            Node cabDriversCabNode = document.createElement(DC_DRIVERS_CAB_TAG);
                            cabDriversCabNode.appendChild(document.createTextNode(driversCab));
                            cabFunctionNode.appendChild(cabDriversCabNode);
                            dcFunctionsNode.appendChild(cabFunctionNode);
                        }
                    }
                }
            }
            else {
                driversCabNode.appendChild(document.createTextNode(""));
            }
            objectNode.appendChild(driversCabNode);
            // Video elements are written only for video locos, and the ip element is left out when
            // the address is null.
            if (loco.isVideoLoco()) {
                Node videoNode = document.createElement(VIDEO_TAG);
                videoNode.appendChild(document.createTextNode("1"));
                objectNode.appendChild(videoNode);
                Node ipNode = document.createElement(VIDEO_IP_TAG);
                if (loco.getVideoIpAddress() != null) {
                    ipNode.appendChild(document.createTextNode(loco.getVideoIpAddress()));
                    objectNode.appendChild(ipNode);
                }
            }
        }
        if (railObject instanceof RailObjectRoute) {
            Node trainListNode = createTrainListNode(document, (RailObjectRoute) railObject, trainListId);
            if (trainListNode != null) {
                objectNode.appendChild(trainListNode);
            }
        }
        else {
            Node fullNameNode = document.createElement(FULL_NAME_TAG);
            if (railObject.getCompleteName() != null) {
                fullNameNode.appendChild(document.createTextNode(railObject.getCompleteName()));
            }
            objectNode.appendChild(fullNameNode);
            Node speedDisplayNode = document.createElement(SPEED_DISPLAY_TAG);
            if (railObject.getSpeedDisplay() != null) {
                // Display units are written as numbers: MPH 0, KMH 1, speed level 2, and any other
                // unit also 0; a null display leaves the element empty. parseVehicles reverses
                // this mapping.
                int displayMode = 0;
                if (railObject.getSpeedDisplay().equals(SpeedValue.UNIT_MPH)) {
                    displayMode = 0;
                }
                else if (railObject.getSpeedDisplay().equals(SpeedValue.UNIT_KMH)) {
                    displayMode = 1;
                }
                else if (railObject.getSpeedDisplay().equals(SpeedValue.UNIT_SPEED_LEVEL)) {
                    displayMode = 2;
                }
                speedDisplayNode.appendChild(document.createTextNode(String.valueOf(displayMode)));
            }
            objectNode.appendChild(speedDisplayNode);
            Node railwayNode = document.createElement(RAILWAY_TAG);
            if (railObject.getRailway() != null) {
                railwayNode.appendChild(document.createTextNode(railObject.getRailway()));
            }
            objectNode.appendChild(railwayNode);
            Node bufferLengthNode = document.createElement(BUFFER_LENGTH_TAG);
            bufferLengthNode.appendChild(document.createTextNode(String.valueOf(railObject.getRealLength())));
            objectNode.appendChild(bufferLengthNode);
            Node modelBufferLengthNode = document.createElement(MODEL_BUFFER_LENGTH_TAG);
            modelBufferLengthNode.appendChild(document.createTextNode(String.valueOf(railObject.getModelLength())));
            objectNode.appendChild(modelBufferLengthNode);
            Node serviceWeightNode = document.createElement(SERVICE_WEIGHT_TAG);
            serviceWeightNode.appendChild(document.createTextNode(String.valueOf(railObject.getRealWeight())));
            objectNode.appendChild(serviceWeightNode);
            Node modelWeightNode = document.createElement(MODEL_WEIGHT_TAG);
            modelWeightNode.appendChild(document.createTextNode(String.valueOf(railObject.getModelWeight())));
            objectNode.appendChild(modelWeightNode);
            Node minRadiusNode = document.createElement(RMIN_TAG);
            minRadiusNode.appendChild(document.createTextNode(String.valueOf(railObject.getRpm())));
            objectNode.appendChild(minRadiusNode);
            Node articleNumberNode = document.createElement(ARTICLE_NUMBER_TAG);
            if (railObject.getArticleNumber() != null) {
                articleNumberNode.appendChild(document.createTextNode(railObject.getArticleNumber()));
            }
            objectNode.appendChild(articleNumberNode);
            Node decoderTypeNode = document.createElement(DECODER_TYPE_TAG);
            if (railObject.getDecoderType() != null) {
                decoderTypeNode.appendChild(document.createTextNode(railObject.getDecoderType()));
            }
            objectNode.appendChild(decoderTypeNode);
            Node ownerNode = document.createElement(OWNER_TAG);
            if (railObject.getOwner() != null) {
                ownerNode.appendChild(document.createTextNode(railObject.getOwner()));
            }
            objectNode.appendChild(ownerNode);
            Node buildYearNode = document.createElement(BUILD_YEAR_TAG);
            if (railObject.getYearOfProduction() != null) {
                buildYearNode.appendChild(document.createTextNode(railObject.getYearOfProduction()));
            }
            objectNode.appendChild(buildYearNode);
            Node owningSinceNode = document.createElement(OWNING_SINCE_TAG);
            if (railObject.getInStockSince() != null) {
                owningSinceNode.appendChild(document.createTextNode(railObject.getInStockSince()));
            }
            objectNode.appendChild(owningSinceNode);
            // traction_direction is written only for locos, from their orientation.
            if (railObject instanceof Loco) {
                Loco loco = (Loco) railObject;
                Node tractionDirectionNode = document.createElement(TRACTION_DIRECTION_TAG);
                tractionDirectionNode.appendChild(document.createTextNode(String.valueOf(loco.getOrientation())));
                objectNode.appendChild(tractionDirectionNode);
            }
            Node descriptionNode = document.createElement(DESCRIPTION_TAG);
            if (railObject.getNote() != null) {
                descriptionNode.appendChild(document.createTextNode(railObject.getNote()));
            }
            objectNode.appendChild(descriptionNode);
            // createFunctionsNode returns null for an object without functions, and no element is
            // added then.
            Node functionsNode = createFunctionsNode(document, railObject);
            if (functionsNode != null) {
                objectNode.appendChild(functionsNode);
            }
            if (railObject instanceof Loco) {
                Node tractionListNode = createTractionListNode(document, (Loco) railObject);
                if (tractionListNode != null) {
                    objectNode.appendChild(tractionListNode);
                }
            }
        }
        return objectNode;
    }

    /**
     * Writes one element per LocoSpeed row GlobalData holds for this loco's id; with none the
     * traction_list element is still written, empty.
     */
    private static Node createTractionListNode(Document document, Loco loco) {
        Node listNode = document.createElement(TRACTION_LIST_TAG);
        Vector steps = GlobalData.getInstance().getZ21Items(loco.getId().intValue());
        if (steps != null) {
            for (LocoSpeed step : (Vector<LocoSpeed>) steps) {
                Node stepNode = document.createElement(TRACTION_LIST_ELEMENT_TAG);
                Node idNode = document.createElement(TRACTION_ID_TAG);
                idNode.appendChild(document.createTextNode(String.valueOf(step.getId())));
                stepNode.appendChild(idNode);
                Node regulationStepNode = document.createElement(REGULATION_STEP_TAG);
                regulationStepNode.appendChild(document.createTextNode(String.valueOf(step.getSpeedStep())));
                stepNode.appendChild(regulationStepNode);
                Node timeNode = document.createElement(TRACTION_TIME_TAG);
                timeNode.appendChild(document.createTextNode(String.valueOf(step.getTime())));
                stepNode.appendChild(timeNode);
                listNode.appendChild(stepNode);
            }
        }
        return listNode;
    }

    /**
     * Numbers member elements from listId + 1 and positions from 1, in getResolvedList order.
     * Example: two members with listId 0 get ids 1 and 2 at positions 1 and 2. The type word is
     * "locos", "wagons", "accessories", or empty for other classes.
     */
    private static Node createTrainListNode(Document document, RailObjectRoute train, Integer listId) {
        Node listNode = document.createElement(TRAIN_LIST_TAG);
        int position = 1;
        for (Vehicle member : (Vector<Vehicle>) train.getResolvedList()) {
            Node elementNode = document.createElement(TRAIN_LIST_ELEMENT_TAG);
            Node idNode = document.createElement(TRAIN_LIST_ID_TAG);
            listId = listId.intValue() + 1;
            idNode.appendChild(document.createTextNode(String.valueOf(listId)));
            elementNode.appendChild(idNode);
            Node typeNode = document.createElement(TRAIN_LIST_TYPE_TAG);
            String type = "";
            if (member instanceof Loco) {
                type = "locos";
            }
            else if (member instanceof Wagon) {
                type = "wagons";
            }
            else if (member instanceof Accessory) {
                type = "accessories";
            }
            typeNode.appendChild(document.createTextNode(type));
            elementNode.appendChild(typeNode);
            Node typeIdNode = document.createElement(TRAIN_LIST_TYPE_ID_TAG);
            typeIdNode.appendChild(document.createTextNode(String.valueOf(member.getId())));
            elementNode.appendChild(typeIdNode);
            Node positionNode = document.createElement(TRAIN_LIST_POSITION_TAG);
            positionNode.appendChild(document.createTextNode(String.valueOf(position)));
            elementNode.appendChild(positionNode);
            listNode.appendChild(elementNode);
            position++;
        }
        return listNode;
    }

    /**
     * Returns null when the vehicle has no functions; otherwise writes one element per shortcut
     * from GlobalData whose function is set, using the element tags that belong to the vehicle's
     * class.
     */
    private static Node createFunctionsNode(Document document, Vehicle railObject) {
        Node functionsNode = null;
        Shortcut[] shortcuts = GlobalData.getInstance().getFunctions(railObject);
        if (railObject.getFunctions() != null) {
            if (railObject instanceof Loco) {
                functionsNode = document.createElement(FUNCTIONS_TAG);
            }
            else if (railObject instanceof Wagon) {
                functionsNode = document.createElement(WAGON_FUNCTIONS_TAG);
            }
            else if (railObject instanceof Accessory) {
                functionsNode = document.createElement(ACCESSORY_FUNCTIONS_TAG);
            }
            for (int i = 0; i < shortcuts.length; i++) {
                if (shortcuts[i] != null && shortcuts[i].getFunction() != null) {
                    Node functionNode;
                    if (railObject instanceof Loco) {
                        functionNode = document.createElement(FUNCTION_ELEMENT_TAG);
                    }
                    else if (railObject instanceof Wagon) {
                        functionNode = document.createElement(WAGON_FUNCTION_ELEMENT_TAG);
                    }
                    else if (railObject instanceof Accessory) {
                        functionNode = document.createElement(ACCESSORY_FUNCTION_ELEMENT_TAG);
                    }
                    else {
                        functionNode = document;
                    }
                    Node idNode = document.createElement(FUNCTION_ID_TAG);
                    idNode.appendChild(document.createTextNode(String.valueOf(shortcuts[i].getRowId())));
                    functionNode.appendChild(idNode);
                    Node shortcutNode = document.createElement(SHORTCUT_TAG);
                    if (shortcuts[i].getShortcut() != null) {
                        String shortcut = shortcuts[i].getShortcut();
                        if (shortcut != null) {
                            shortcutNode.appendChild(document.createTextNode(shortcut));
                        }
                    }
                    functionNode.appendChild(shortcutNode);
                    Node timeNode = document.createElement(TIME_TAG);
                    timeNode.appendChild(document.createTextNode(String.valueOf(shortcuts[i].getTime())));
                    functionNode.appendChild(timeNode);
                    // convert the internal position to the exported row order
                    Node positionNode = document.createElement(FUNCTION_POSITION_TAG);
                    // Internal positions interleave two columns in each bank of 12: even positions
                    // on the left, odd on the right. Export lists each bank column by column, six
                    // per column: q becomes q / 2 + (q % 2) * 6, plus 12 for the second bank.
                    // Example: 3 gives 1 + 6 = 7, and 14 gives q = 2, then 1, then 13. The + 1 and
                    // the decrement cancel.
                    int position = shortcuts[i].getPosition();
                    boolean secondBank;
                    if (position >= 12) {
                        position -= 12;
                        secondBank = true;
                    }
                    else {
                        secondBank = false;
                    }
                    int column = position % 2;
                    int exportPosition = position / 2 + 1 + column * 6;
                    if (secondBank) {
                        exportPosition += 12;
                    }
                    exportPosition--;
                    positionNode.appendChild(document.createTextNode(String.valueOf(exportPosition)));
                    functionNode.appendChild(positionNode);
                    Node functionNumberNode = document.createElement(FUNCTION_TAG);
                    if (shortcuts[i].getFunction() != null) {
                        functionNumberNode.appendChild(document.createTextNode(String.valueOf((int) shortcuts[i].getFunction().getValue())));
                    }
                    functionNode.appendChild(functionNumberNode);
                    Node imageNode = document.createElement(FUNCTION_IMAGE_NAME_TAG);
                    if (shortcuts[i].getIcon() != null) {
                        String imageName = shortcuts[i].getIcon().getName();
                        // The icon name "empty_function" is written as "neutral"; every other name
                        // is written unchanged.
                        if (imageName.equals("empty_function")) {
                            imageName = "neutral";
                        }
                        if (imageName != null) {
                            imageNode.appendChild(document.createTextNode(imageName));
                        }
                    }
                    functionNode.appendChild(imageNode);
                    functionsNode.appendChild(functionNode);
                }
            }
        }
        return functionsNode;
    }

    /**
     * Wraps the serialization of each root child in the root tags. Each child is cast to Element,
     * which holds for documents from exportLayout because only elements are appended to the root.
     */
    private static StringBuilder documentToXml(Document document) {
        StringBuilder builder = new StringBuilder("");
        Element rootElement = document.getDocumentElement();
        builder.append("<" + rootElement.getNodeName() + ">");
        NodeList childNodes = rootElement.getChildNodes();
        int length = childNodes.getLength();
        for (int i = 0; i < length; i++) {
            builder.append(elementToXml((Element) childNodes.item(i)));
        }
        return builder.append("</" + rootElement.getNodeName() + ">");
    }

    /**
     * Builds one ControlNote per child. x and y are kept raw until all tags are read and then
     * scaled from the note's ref size to refWidth by refHeight; the ref size defaults to 1 when
     * its tags are absent. Each note is added to the pane named by its page, which is created if
     * needed, and saved with true.
     */
    private static void parseNotes(Node node, int refWidth, int refHeight) {
        NodeList notes = node.getChildNodes();
        int countNotes = notes.getLength();
        for (int i = 0; i < countNotes; i++) {
            NodeList noteNodes = notes.item(i).getChildNodes();
            int countNoteNodes = noteNodes.getLength();
            int noteRefWidth = 1;
            int noteRefHeight = 1;
            ControlNote note = new ControlNote();
            int y = 0;
            int x = 0;
            for (int j = 0; j < countNoteNodes; j++) {
                Node noteNode = noteNodes.item(j);
                String nodeName = noteNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(noteNode);
                    if (nodeText != null) {
                        if (nodeName.equals(NOTE_ID_TAG)) {
                            note.setId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(NOTE_TEXT_TAG)) {
                            note.setText(nodeText);
                        }
                        else if (nodeName.equals(NOTE_FONT_SIZE_TAG)) {
                            note.setSize(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(NOTE_X_TAG)) {
                            x = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(NOTE_Y_TAG)) {
                            y = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(NOTE_PAGE_TAG)) {
                            note.setControlPaneId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(NOTE_REF_HEIGHT_TAG)) {
                            noteRefHeight = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(NOTE_REF_WIDTH_TAG)) {
                            noteRefWidth = Integer.valueOf(nodeText);
                        }
                    }
                }
            }
            note.setScaledX(x, noteRefWidth, refWidth);
            note.setScaledY(y, noteRefHeight, refHeight);
            // getOrCreatePane guarantees a non-null note vector, so add cannot meet a missing
            // list.
            getOrCreatePane(note.getControlPaneId()).getPanes().add(note);
            GlobalData.getInstance().saveSection(note, true);
        }
    }

    /**
     * Builds one TurnoutRouteToComplex per child and saves it directly with saveSwitchEntry; the
     * ids stay as written in the file and the entry is not attached to a route object here.
     */
    private static void parseRoutesLists(Node node) {
        NodeList entries = node.getChildNodes();
        int countEntries = entries.getLength();
        for (int i = 0; i < countEntries; i++) {
            NodeList entryNodes = entries.item(i).getChildNodes();
            TurnoutRouteToComplex entry = new TurnoutRouteToComplex();
            int countEntryNodes = entryNodes.getLength();
            for (int j = 0; j < countEntryNodes; j++) {
                Node entryNode = entryNodes.item(j);
                String nodeName = entryNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(entryNode);
                    if (nodeText != null) {
                        if (nodeName.equals(ROUTES_LIST_ROUTE_ID_TAG)) {
                            entry.setRouteId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROUTES_LIST_CONTROL_ID_TAG)) {
                            entry.setComplexId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROUTES_LIST_STATE_ROW_TAG)) {
                            entry.setComplexState(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROUTES_LIST_POSITION_TAG)) {
                            entry.setPos(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROUTES_LIST_WAIT_TIME_TAG)) {
                            entry.setTime(Integer.valueOf(nodeText));
                        }
                    }
                }
            }
            GlobalData.getInstance().saveSwitchEntry(entry);
        }
    }

    /**
     * Builds one ResponseModule per child, scales it from its own ref size to refWidth by
     * refHeight, puts it on its page's pane and saves it with true. Page, coordinates and ref size
     * default to 0 when their tags are absent.
     */
    private static void parseResponseModules(Node node, int refWidth, int refHeight) {
        NodeList modules = node.getChildNodes();
        int countModules = modules.getLength();
        for (int i = 0; i < countModules; i++) {
            ResponseModule module = new ResponseModule();
            NodeList moduleNodes = modules.item(i).getChildNodes();
            int page = 0;
            int xCoordinate = 0;
            int yCoordinate = 0;
            int moduleRefWidth = 0;
            double width = 0.0;
            double height = 0.0;
            int countModuleNodes = moduleNodes.getLength();
            int moduleRefHeight = 0;
            for (int j = 0; j < countModuleNodes; j++) {
                Node moduleNode = moduleNodes.item(j);
                String nodeName = moduleNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(moduleNode);
                    if (nodeText != null) {
                        if (nodeName.equals(CONTROL_ID_TAG)) {
                            module.setId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(CONTROL_ADDRESS_TAG)) {
                            module.setAddress(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(REPORT_ADDRESS_TAG)) {
                            // One report_address value sets both the report address and the input;
                            // the type check after the loop then overrides one of them.
                            module.setReportAddress(Integer.valueOf(nodeText).intValue());
                            module.setInput(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(MODULE_TYPE_TAG)) {
                            int moduleType = Integer.valueOf(nodeText);
                            if (moduleType == 0) {
                                module.setType("63320");
                            }
                            else if (moduleType == 1) {
                                module.setType("lissy");
                            }
                            else if (moduleType == 2) {
                                module.setType("bluecher");
                            }
                            else if (moduleType == 3) {
                                module.setType("10787");
                            }
                        }
                        else if (nodeName.equals(AFTERGLOW_TAG)) {
                            module.setAfterglow(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROTATION_TAG)) {
                            module.setRotation(Float.valueOf(nodeText).floatValue());
                        }
                        else if (nodeName.equals(WIDTH_TAG)) {
                            width = Double.valueOf(nodeText);
                        }
                        else if (nodeName.equals(HEIGHT_TAG)) {
                            height = Double.valueOf(nodeText);
                        }
                        else if (nodeName.equals(CONTROL_PAGE_TAG)) {
                            page = Integer.valueOf(nodeText);
                            module.setLayer(page);
                        }
                        else if (nodeName.equals(X_COORDINATE_TAG)) {
                            xCoordinate = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(Y_COORDINATE_TAG)) {
                            yCoordinate = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(REF_WIDTH_TAG)) {
                            moduleRefWidth = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(REF_HEIGHT_TAG)) {
                            moduleRefHeight = Integer.valueOf(nodeText);
                        }
                    }
                }
            }
            module.setBounds(xCoordinate, yCoordinate, width, height, moduleRefWidth, moduleRefHeight, refWidth, refHeight);
            // After all tags are read, a "10787" module gets a fixed report address of 1017 and
            // keeps the input from the file; every other type keeps its report address and has its
            // input set to 1.
            if (module.getType().equals("10787")) {
                module.setReportAddress(1017);
            }
            else {
                module.setInput(1);
            }
            getOrCreatePane(page).addSprite(module);
            GlobalData.getInstance().saveTurnout(module, true);
        }
    }

    /**
     * Builds one TurnoutRoute per child the same way as the response modules: fields read, bounds
     * scaled from the route's ref size, added to its page's pane, saved with true. The layer is
     * set only when a page tag is present, while the pane defaults to page 0.
     */
    private static void parseTurnoutRoutes(Node node, int refWidth, int refHeight) {
        NodeList routes = node.getChildNodes();
        int countRoutes = routes.getLength();
        for (int i = 0; i < countRoutes; i++) {
            TurnoutRoute route = new TurnoutRoute();
            NodeList routeNodes = routes.item(i).getChildNodes();
            int page = 0;
            int xCoordinate = 0;
            int yCoordinate = 0;
            int routeRefWidth = 0;
            double width = 0.0;
            double height = 0.0;
            int countRouteNodes = routeNodes.getLength();
            int routeRefHeight = 0;
            for (int j = 0; j < countRouteNodes; j++) {
                Node routeNode = routeNodes.item(j);
                String nodeName = routeNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(routeNode);
                    if (nodeText != null) {
                        if (nodeName.equals(ROUTE_ID_TAG)) {
                            route.setId(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(ROUTE_NAME_TAG)) {
                            route.setLabel(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_ROTATION_TAG)) {
                            route.setRotation(Float.valueOf(nodeText).floatValue());
                        }
                        else if (nodeName.equals(ROUTE_WIDTH_TAG)) {
                            width = Double.valueOf(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_HEIGHT_TAG)) {
                            height = Double.valueOf(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_PAGE_TAG)) {
                            page = Integer.valueOf(nodeText);
                            route.setLayer(page);
                        }
                        else if (nodeName.equals(ROUTE_X_TAG)) {
                            xCoordinate = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_Y_TAG)) {
                            yCoordinate = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_REF_WIDTH_TAG)) {
                            routeRefWidth = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(ROUTE_REF_HEIGHT_TAG)) {
                            routeRefHeight = Integer.valueOf(nodeText);
                        }
                    }
                }
            }
            route.setBounds(xCoordinate, yCoordinate, width, height, routeRefWidth, routeRefHeight, refWidth, refHeight);
            getOrCreatePane(page).addSprite(route);
            GlobalData.getInstance().saveSwitch(route, true);
        }
    }

    /**
     * Returns the pane for a page, creating and saving it with true and the page as row id when
     * GlobalData has none. It always sets an empty note vector when the pane has none, so callers
     * can add notes at once.
     */
    private static ControlPane getOrCreatePane(int page) {
        ControlPane pane = GlobalData.getInstance().getStation(page);
        if (pane == null) {
            pane = new ControlPane();
            pane.setRowId(page);
            GlobalData.getInstance().saveStation(pane, true);
        }
        if (pane.getPanes() == null) {
            pane.setPanes(new Vector());
        }
        return pane;
    }

    /**
     * Builds one RailObjectRoute per child. The train is inserted before its children are read, so
     * its id exists when the id branch maps the file id, and inserted again at the end with all
     * fields set.
     */
    private static void parseTrains(Node node, Hashtable<String, Hashtable<Integer, Integer>> railObjects) {
        NodeList trains = node.getChildNodes();
        int countTrains = trains.getLength();
        for (int i = 0; i < countTrains; i++) {
            Node trainNode = trains.item(i);
            RailObjectRoute train = new RailObjectRoute();
            GlobalData.getInstance().insertTrain(train);
            NodeList trainNodes = trainNode.getChildNodes();
            int countTrainNodes = trainNodes.getLength();
            for (int j = 0; j < countTrainNodes; j++) {
                Node childNode = trainNodes.item(j);
                String nodeName = childNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(childNode);
                    // The train_list container has no text of its own, so it is let through
                    // explicitly.
                    if (nodeText != null || nodeName.equals(TRAIN_LIST_TAG)) {
                        if (nodeName.equals(TRAIN_ID_TAG)) {
                            railObjects.get(RailObjectRoute.tableName).put(Integer.valueOf(nodeText), train.getId());
                        }
                        else if (nodeName.equals(TRAIN_NAME_TAG)) {
                            train.setName(nodeText);
                        }
                        else if (nodeName.equals(TRAIN_IMAGE_NAME_TAG)) {
                            train.setPicturePath(GlobalData.getInstance().getFilesDir().getAbsolutePath() + File.separator + nodeText);
                        }
                        else if (nodeName.equals(TRAIN_ACTIVE_TAG)) {
                            train.setActive(nodeText.equals("1"));
                        }
                        else if (nodeName.equals(TRAIN_POSITION_TAG)) {
                            train.setPosition(Integer.valueOf(nodeText).intValue());
                        }
                        else if (nodeName.equals(TRAIN_LIST_TAG)) {
                            // The members are resolved when train_list is read, so the vehicle
                            // sections must already have filled the id tables.
                            parseTrainList(childNode, train, railObjects);
                        }
                    }
                }
            }
            GlobalData.getInstance().insertTrain(train);
        }
    }

    /**
     * Places each member by its position, not by document order. Example: elements with positions
     * 2 then 1 fill memberIds[1] then memberIds[0]. The array is sized by the child count, so
     * positions must run from 1 to that count. Type words other than the three known ones are used
     * as table keys unchanged.
     */
    private static void parseTrainList(Node node, RailObjectRoute train, Hashtable<String, Hashtable<Integer, Integer>> railObjects) {
        NodeList elements = node.getChildNodes();
        int countElements = elements.getLength();
        Integer[] memberIds = new Integer[countElements];
        for (int i = 0; i < countElements; i++) {
            NodeList elementNodes = elements.item(i).getChildNodes();
            int position = 0;
            String type = "";
            Integer typeId = 0;
            int countElementNodes = elementNodes.getLength();
            for (int j = 0; j < countElementNodes; j++) {
                Node elementNode = elementNodes.item(j);
                String nodeName = elementNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(elementNode);
                    if (nodeText != null) {
                        if (nodeName.equals(TRAIN_LIST_ID_TAG)) {
                            Integer.valueOf(nodeText).intValue();
                        }
                        else if (nodeName.equals(TRAIN_LIST_TYPE_TAG)) {
                            if (nodeText.equals("wagons")) {
                                type = Wagon.TABLE_NAME2;
                            }
                            else if (nodeText.equals("accessories")) {
                                type = Accessory.tableName;
                            }
                            else if (nodeText.equals("locos")) {
                                type = Loco.TYPE;
                            }
                            else {
                                type = nodeText;
                            }
                        }
                        else if (nodeName.equals(TRAIN_LIST_TYPE_ID_TAG)) {
                            typeId = Integer.valueOf(nodeText);
                        }
                        else if (nodeName.equals(TRAIN_LIST_POSITION_TAG)) {
                            position = Integer.valueOf(nodeText);
                        }
                    }
                }
            }
            // map the id from the file to the id of the imported object
            memberIds[position - 1] = railObjects.get(type).get(typeId);
        }
        // Members are copied in position order into the vector the train stores; an id not found
        // in the table is kept as null.
        Vector<Integer> members = new Vector<Integer>();
        for (int i = 0; i < countElements; i++) {
            members.add(memberIds[i]);
        }
        train.setRailObjectIds(members);
    }

    /**
     * Returns the value of the node's first child, so "<name>Foo</name>" gives "Foo". The result
     * is null for an empty element, for an element whose first child is another element, and for a
     * text node, which has no children.
     */
    private static String getNodeText(Node node) {
        String text = null;
        NodeList childNodes = node.getChildNodes();
        if (childNodes != null) {
            Node textNode = childNodes.item(0);
            if (textNode != null) {
                text = textNode.getNodeValue();
            }
        }
        return text;
    }

    /**
     * Builds one vehicle per child, with the class taken from its tag, and fills it from the child
     * elements. Function sections go to parseFunctions with the file's source and version, and a
     * loco's traction list goes to parseTractionList.
     */
    private static void parseVehicles(Node node, Hashtable<String, Hashtable<Integer, Integer>> railObjects, String source, int version) {
        NodeList vehicles = node.getChildNodes();
        int countVehicles = vehicles.getLength();
        for (int i = 0; i < countVehicles; i++) {
            Node vehicleNode = vehicles.item(i);
            Vehicle railObject = null;
            if (vehicleNode.getNodeName().equals(LOCO_TAG)) {
                railObject = new Loco();
            }
            else if (vehicleNode.getNodeName().equals(WAGON_TAG)) {
                railObject = new Wagon();
            }
            else if (vehicleNode.getNodeName().equals(ACCESSORY_TAG)) {
                railObject = new Accessory();
            }
            // The first insert gives the object its id, which the id mapping, traction list and
            // functions below need; the insert at the end stores the filled fields.
            GlobalData.getInstance().insertTrain(railObject);
            NodeList vehicleNodes = vehicleNode.getChildNodes();
            int countVehicleNodes = vehicleNodes.getLength();
            for (int j = 0; j < countVehicleNodes; j++) {
                Node childNode = vehicleNodes.item(j);
                String nodeName = childNode.getNodeName();
                if (nodeName != null) {
                    String nodeText = getNodeText(childNode);
                    // Function and traction list containers have no text of their own, so they are
                    // let through despite null text.
                    if (nodeText != null || nodeName.equals(FUNCTIONS_TAG) || nodeName.equals(TRACTION_LIST_TAG) || nodeName.equals(WAGON_FUNCTIONS_TAG)
                            || nodeName.equals(ACCESSORY_FUNCTIONS_TAG)) {
                        if (nodeName.equals(ID_TAG)) {
                            // The table key is the object's getType(), which has to match one of
                            // the keys created in loadLayout for the lookup to find a table.
                            railObjects.get(railObject.getType()).put(Integer.valueOf(nodeText), railObject.getId());
                        }
                        else if (nodeName.equals(NAME_TAG)) {
                            railObject.setName(nodeText);
                        }
                        else if (nodeName.equals(IMAGE_NAME_TAG)) {
                            railObject.setPicturePath(GlobalData.getInstance().getFilesDir().getAbsolutePath() + File.separator + nodeText);
                        }
                        else if (nodeName.equals(MAX_SPEED_TAG)) {
                            railObject.setMaxSpeed(new SpeedValue(nodeText));
                        }
                        else if (nodeName.equals(ADDRESS_TAG)) {
                            railObject.setAddress(new EncodedValue(nodeText));
                        }
                        else if (nodeName.equals(ACTIVE_TAG)) {
                            railObject.setActive(nodeText.equals("1"));
                        }
                        else if (nodeName.equals(POSITION_TAG)) {
                            railObject.setPosition(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(FULL_NAME_TAG)) {
                            railObject.setCompleteName(nodeText);
                        }
                        else if (nodeName.equals(SPEED_DISPLAY_TAG)) {
                            // Reverses the export mapping 0, 1, 2 to MPH, KMH and speed level; any
                            // other number leaves the display unset.
                            int displayMode = Integer.valueOf(nodeText);
                            if (displayMode == 0) {
                                railObject.setSpeedDisplay(SpeedValue.UNIT_MPH);
                            }
                            else if (displayMode == 1) {
                                railObject.setSpeedDisplay(SpeedValue.UNIT_KMH);
                            }
                            else if (displayMode == 2) {
                                railObject.setSpeedDisplay(SpeedValue.UNIT_SPEED_LEVEL);
                            }
                        }
                        else if (nodeName.equals(RAILWAY_TAG)) {
                            railObject.setRailway(nodeText);
                        }
                        else if (nodeName.equals(BUFFER_LENGTH_TAG)) {
                            railObject.setRealLength(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(MODEL_BUFFER_LENGTH_TAG)) {
                            railObject.setModelLength(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(SERVICE_WEIGHT_TAG)) {
                            railObject.setRealWeight(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(MODEL_WEIGHT_TAG)) {
                            railObject.setModelWeight(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(RMIN_TAG)) {
                            railObject.setRpm(ExportUtil.parseNumber(nodeText));
                        }
                        else if (nodeName.equals(ARTICLE_NUMBER_TAG)) {
                            railObject.setArticleNumber(nodeText);
                        }
                        else if (nodeName.equals(DECODER_TYPE_TAG)) {
                            railObject.setDecoderType(nodeText);
                        }
                        else if (nodeName.equals(OWNER_TAG)) {
                            railObject.setOwner(nodeText);
                        }
                        else if (nodeName.equals(BUILD_YEAR_TAG)) {
                            railObject.setYearOfProduction(nodeText);
                        }
                        else if (nodeName.equals(OWNING_SINCE_TAG)) {
                            railObject.setInStockSince(nodeText);
                        }
                        else if (nodeName.equals(TRACTION_DIRECTION_TAG)) {
                            if (railObject instanceof Loco) {
                                ((Loco) railObject).setOrientation(Integer.valueOf(nodeText).intValue());
                            }
                        }
                        else if (nodeName.equals(DESCRIPTION_TAG)) {
                            railObject.setNote(nodeText);
                        }
                        else if (nodeName.equals(DRIVERS_CAB_TAG)) {
                            if (railObject instanceof Loco) {
                                ((Loco) railObject).setDriversCab(nodeText);
                            }
                        }
                        else if (nodeName.equals(VIDEO_TAG)) {
                            if (railObject instanceof Loco) {
                                ((Loco) railObject).setVideoLoco(nodeText.equals("1"));
                            }
                        }
                        else if (nodeName.equals(VIDEO_IP_TAG)) {
                            if (railObject instanceof Loco) {
                                ((Loco) railObject).setVideoIpAddress(nodeText);
                            }
                        }
                        else if (!nodeName.equals(FUNCTIONS_TAG) && !nodeName.equals(WAGON_FUNCTIONS_TAG) && !nodeName.equals(ACCESSORY_FUNCTIONS_TAG)) {
                            if (nodeName.equals(TRACTION_LIST_TAG) && railObject instanceof Loco) {
                                parseTractionList(childNode, railObject.getId().intValue());
                            }
                        }
                        else {
                            parseFunctions(childNode, railObject, source, version);
                        }
                    }
                }
            }
            GlobalData.getInstance().insertTrain(railObject);
        }
    }

    /**
     * Takes the children whose tag matches the vehicle's function element tag; each becomes a
     * Shortcut tied to the vehicle id and is inserted with insertFunction. The literal text "null"
     * is treated like a missing value.
     */
    private static void parseFunctions(Node node, Vehicle railObject, String source, int version) {
        NodeList functions = node.getChildNodes();
        int countFunctions = functions.getLength();
        for (int i = 0; i < countFunctions; i++) {
            Node functionNode = functions.item(i);
            String elementTag = null;
            if (railObject instanceof Loco) {
                elementTag = FUNCTION_ELEMENT_TAG;
            }
            else if (railObject instanceof Wagon) {
                elementTag = WAGON_FUNCTION_ELEMENT_TAG;
            }
            else if (railObject instanceof Accessory) {
                elementTag = ACCESSORY_FUNCTION_ELEMENT_TAG;
            }
            if (functionNode.getNodeName().equals(elementTag)) {
                NodeList functionNodes = functionNode.getChildNodes();
                int countFunctionNodes = functionNodes.getLength();
                Shortcut shortcut = new Shortcut();
                shortcut.setLocationId(railObject.getId().intValue());
                for (int j = 0; j < countFunctionNodes; j++) {
                    Node childNode = functionNodes.item(j);
                    String nodeName = childNode.getNodeName();
                    if (nodeName != null) {
                        String nodeText = getNodeText(childNode);
                        if (nodeText != null && !nodeText.equals("null")) {
                            if (nodeName.equals(FUNCTION_ID_TAG)) {
                                shortcut.setRowId(Integer.valueOf(nodeText));
                            }
                            else if (nodeName.equals(SHORTCUT_TAG)) {
                                shortcut.setShortcut(nodeText);
                            }
                            else if (nodeName.equals(TIME_TAG)) {
                                shortcut.setTime(Double.valueOf(nodeText).doubleValue());
                            }
                            else if (nodeName.equals(FUNCTION_POSITION_TAG)) {
                                int position = Integer.valueOf(nodeText);
                                // files with export meta use the row order written by the export
                                if (!source.equals("") && version != 0) {
                                    boolean secondBank;
                                    if (position >= 12) {
                                        position -= 12;
                                        secondBank = true;
                                    }
                                    else {
                                        secondBank = false;
                                    }
                                    // Reverses the export permutation within a bank: column = p /
                                    // 6, then (p - column * 6) * 2 + column. Example: 7 gives
                                    // column 1 and (7 - 6) * 2 + 1 = 3, and 13 gives q = 1, then
                                    // 2, then 14. Files without meta keep the stored position
                                    // unchanged.
                                    int column = position / 6;
                                    position = (position - column * 6) * 2 + column;
                                    if (secondBank) {
                                        position += 12;
                                    }
                                }
                                shortcut.setPosition(position);
                            }
                            else if (nodeName.equals(FUNCTION_TAG)) {
                                shortcut.setFunction(new FunctionKey(Integer.valueOf(nodeText).intValue()));
                            }
                            else if (nodeName.equals(FUNCTION_IMAGE_NAME_TAG)) {
                                shortcut.setIcon(GlobalData.getInstance().getFunctionByName(nodeText));
                            }
                        }
                    }
                }
                GlobalData.getInstance().insertFunction(shortcut);
            }
        }
    }

    /**
     * Builds one LocoSpeed per traction_list_element, bound to the new loco id and filled with its
     * id, regulation step and time, then saved through GlobalData; other children are ignored.
     */
    private static void parseTractionList(Node node, int locoId) {
        NodeList steps = node.getChildNodes();
        int countSteps = steps.getLength();
        for (int i = 0; i < countSteps; i++) {
            Node stepNode = steps.item(i);
            if (stepNode.getNodeName().equals(TRACTION_LIST_ELEMENT_TAG)) {
                LocoSpeed step = new LocoSpeed(locoId);
                NodeList stepNodes = stepNode.getChildNodes();
                int countStepNodes = stepNodes.getLength();
                for (int j = 0; j < countStepNodes; j++) {
                    Node childNode = stepNodes.item(j);
                    String nodeName = childNode.getNodeName();
                    if (nodeName != null) {
                        String nodeText = getNodeText(childNode);
                        if (nodeText != null && !nodeText.equals("null")) {
                            if (nodeName.equals(TRACTION_ID_TAG)) {
                                step.setId(Integer.valueOf(nodeText).intValue());
                            }
                            else if (nodeName.equals(REGULATION_STEP_TAG)) {
                                step.setSpeedStep(Integer.valueOf(nodeText).intValue());
                            }
                            else if (nodeName.equals(TRACTION_TIME_TAG)) {
                                step.setTime(Double.valueOf(nodeText).doubleValue());
                            }
                        }
                    }
                }
                GlobalData.getInstance().saveZ21Item(step);
            }
        }
    }

    /**
     * Builds a DriverscabRecord from each dc_function element and saves its description and the
     * record under the new loco id.
     */
    private static void parseDriversCab(Node node, Hashtable<Integer, Integer> locoIds) {
        NodeList cabFunctions = node.getChildNodes();
        int countCabFunctions = cabFunctions.getLength();
        for (int i = 0; i < countCabFunctions; i++) {
            Node cabFunctionNode = cabFunctions.item(i);
            if (cabFunctionNode.getNodeName().equals(DC_FUNCTION_TAG)) {
                DriverscabRecord cabFunction = new DriverscabRecord(cabFunctionNode);
                // The record's location id is the loco id from the file; it is mapped to the new
                // loco id, and records whose loco was not imported are skipped.
                Integer locoId = locoIds.get(cabFunction.getLocationId());
                if (locoId != null) {
                    GlobalData.getInstance().saveLocoText(locoId.intValue(), cabFunction.getDescription());
                    GlobalData.getInstance().saveDriverFunction(cabFunction, locoId.intValue(), true);
                }
            }
        }
    }

}
