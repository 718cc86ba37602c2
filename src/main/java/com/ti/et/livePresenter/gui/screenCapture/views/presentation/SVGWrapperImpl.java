package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.AbstractJSVGComponent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * It extends the functionality of JSVGCanvas. It has the capability to highlight keys, get a Image of a key and give charateristics of specific key like color(fill, stroke etc) and keytype(CTRL, SHIFT, none etc). 
 *
 */
public final class SVGWrapperImpl extends JSVGCanvas implements ISVGWrapper { 

    private static final long serialVersionUID = 1L;

    /**
     * Code of the device skin, used to select the view box.
     */
    private byte nodeTypeCode;
    private int keypadType;

    /**
     * Default view boxes of the Calculator
     */
    private static final String NSPIRE_KEYPAD = "36.688,224,210,311";
    private static final String NSPIRE_TOUCH_KEYPAD = "36.688,235,211,331";
    private static final String NSPIRE_COLOR_KEYPAD = "31.5,210,219,354";

    /**
     * This is the Logger used for this class.
     */
    private static final Logger LOG_SVG = Logger.getLogger("SVGWrapperImpl");

    /**
     * SVG Key Image is stored in this SVG Image. It is then used to return better Image and avoid complete Image processing and obtaining rectangle on the go
     */
    private Image imageSVGKey;

    /**
     * GVTBuilder is used to build image for IMAGE SVG KEY
     */
    private GVTBuilder builder;
    private GraphicsNode rootNode;
    private boolean initializeBuilder = false;
    private UserAgentAdapter userAgentAdapter;

    private UIUpdate ui = null;

    /**
     * Id of the rectangle used to cover the display.
     */
    protected static final String SVG_HIDE_DISPLAY = "hideDisplay";

    /**
     * This is the SVG Namespace.
     */
    protected final String svgNS = "http://www.w3.org/2000/svg";

    /**
     * True once the document has been loaded and parsed.
     */
    private boolean hasLoaded;

    /**
     * True if loading of the document was cancelled or failed.
     */
    private boolean isError;

    /**
     * True if the SVG is shown as soon as it is loaded.
     */
    private boolean initiallyVisible;

    /**
     * During parsing of content, this application checks whether the ctrl key is located in the file. 
     * This is necessary because I do not know where the ctrl appears and I need to know the fill colour to use for highlighting that key.
     */
    private boolean ctrlFoundDuringParse;

    /**
     * During parsing of content, this application checks whether the shift key is located in the file. 
     * This is necessary because I do not know where the shift appears and I need to know the fill colour to use for highlighting that key.
     */
    private boolean shiftFoundDuringParse;

    /**
     * The loaded SVG document.
     */
    private SVGDocument thisDocument;

    /**
     * This is my listener to check whether the parsing of SVG worked or not.
     */
    private SVGLoadEvents svgLoadEvents = null;

    /**
     * This is my listener to check whether the rendering of SVG worked or not.
     */
    private DownloadListener downloadListener = null;

    /**
     * This map stores the relationship between a key and its graphic representation. The order of the items on this map do not matter.
     */
    private ConcurrentHashMap<String, KeyMetadata> thisKeymap = new ConcurrentHashMap<String, KeyMetadata>();

    /**
     * Metadata of the SHIFT key.
     */
    private KeyMetadata colorOfShift = new KeyMetadata();

    /**
     * Metadata of the CTRL key.
     */
    private KeyMetadata colorOfCtrl = new KeyMetadata();

    /**
     * When any key is pressed, this object stores the colour that would be applied.
     */
    private KeyMetadata depressedKeyColour = new KeyMetadata();
    
    /**
     * When keys CTRL is pressed, this object stores the colour that would be applied.
     */
    private KeyMetadata depressedCtrlColour = new KeyMetadata();

    /**
     * When keys SHIFT is pressed, this object stores the colour that would be applied.
     */
    private KeyMetadata depressedShiftColour = new KeyMetadata();

    /**
     * We need to retain the appearance of the last object to restore its colours when a new key is pressed.
     */
    private KeyMetadata lastKeyMetadata = new KeyMetadata();

    /**
     * Create a new SVGWrapperImpl.
     * @param initiallyVisible Set to true to make the SVG visible immediately.
     */
    public SVGWrapperImpl(boolean initiallyVisible) {
        // The parser class is set globally for XMLResourceDescriptor. It is the one
        // loadSVG(byte[]) later uses to create its factory.
        super();
        XMLResourceDescriptor.setXMLParserClassName("org.apache.xerces.parsers.SAXParser");
        this.initiallyVisible = initiallyVisible;
        initializeBuilder = false;
        setDefaults();
    }
    
    
    /**
     * Construct the Instance of SVGWrapperImpl object without registering listeners or setting defaults.
     */
    public SVGWrapperImpl() {
        super();
        initializeBuilder = false;
    }
    
    /**
     * This method sets defaults for the values on this object
     */
    public void setDefaults() {
        svgLoadEvents = new SVGLoadEvents();
        downloadListener = new DownloadListener();
        addGVTTreeRendererListener(downloadListener);
        addSVGDocumentLoaderListener(svgLoadEvents);
        // ALWAYS_DYNAMIC is needed so that an UpdateManager exists. highlightKey returns early
        // without one.
        setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        setDoubleBuffered(true);
        setDisableInteractions(true);
        setEnablePanInteractor(false);
        depressedKeyColour.fillColour     = "#808080";
        depressedKeyColour.strokeColour   = "#ff0000";
        depressedKeyColour.strokeWidth    = "1.6562";
        depressedCtrlColour.fillColour    = "#0000ff";
        depressedShiftColour.fillColour   = "#0000ff";
        depressedCtrlColour.strokeColour  = "#ffffff";
        depressedShiftColour.strokeColour = "#ffffff";
        depressedCtrlColour.strokeWidth   = "4.0";
        depressedShiftColour.strokeWidth  = "4.0";
        ctrlFoundDuringParse = false;
        shiftFoundDuringParse = false;
        hasLoaded = false;
        isError = false;
        // These default bounds are the size the canvas keeps unless a caller changes them.
        setBounds(0, 0, 320, 240);
    }

    /**
     * Get the fill colour of a key. 
     */
    public String getKeyData(String keyString) {
        String result = "";
        
        // Keys are stored lowercased, so lookups ignore case. A null keyString throws here.
        keyString = keyString.toLowerCase();

        // find the key in the keymap
        KeyMetadata thisKeyMetadata = thisKeymap.get(keyString);
        if (null == thisKeyMetadata) {
            LOG_SVG.warning("Key " + keyString + "not Found");
            return "";
        }
        else {
            result = thisKeyMetadata.fillColour;
        }
        
        return result;
    }
    
    /**
     * Change colours relating to the key specified in the keyString value.
     * It first changes the colour back to what it was, before the key was depressed.
     * It then records the node that is being changed into lastKeyMetadata.
     * @param keyString The key press to make depressed.
     * @return Returns true if successful.
     */
    public boolean keylocatedAndHighlighted(String keyString) {
        
        StringBuffer sb = new StringBuffer("Highlighted:    ");
        
        keyString = keyString.toLowerCase();

        // find the key in the keymap
        KeyMetadata thisKeyMetadata = thisKeymap.get(keyString);
        if (null == thisKeyMetadata) {
            LOG_SVG.warning("=== " + Thread.currentThread().getId() + " keyString not found in map: " + keyString);
            return false;
        }

        // Get the key nodes to change the color.
        NodeList keyNodes = thisDocument.getElementsByTagName("g");
        if (null == keyNodes) {
            LOG_SVG.warning("=== " + Thread.currentThread().getId() + " g tags not found in skin");
            return false;
        }

        // Deactivate the previously depressed key.
        if (LOG_SVG.isLoggable(Level.FINE)) {
            LOG_SVG.fine("=== Deactivate the previously depressed key. " + lastKeyMetadata.nodeIndex);
        }
        // nodeIndex stays -1 until a key has been highlighted once, so the first highlight has
        // nothing to restore.
        if (lastKeyMetadata.nodeIndex != -1) {
            changeColoursOfKeyAtIndex(keyNodes, lastKeyMetadata.nodeIndex, lastKeyMetadata.strokeWidth, lastKeyMetadata.fillColour); // Restore the color of the old key.
            // If it was a shift or a ctrl, change that back as well.
            switch (lastKeyMetadata.keyType) {
            case 2:
                changeColoursOfKeyAtIndex(keyNodes, colorOfShift.nodeIndex, colorOfShift.strokeWidth, colorOfShift.fillColour); // Restore the color of the old shift.
                break;
            case 3:
                changeColoursOfKeyAtIndex(keyNodes, colorOfCtrl .nodeIndex, colorOfCtrl .strokeWidth, colorOfCtrl .fillColour);  // Restore the color of the old ctrl.
                break;
            default:
                break;
            }
        }

        // Change the color of the key that needs to be depressed.
        if (LOG_SVG.isLoggable(Level.FINE)) {
            LOG_SVG.fine("=== Change the color of the key that needs to be depressed. NodeIndex: " + thisKeyMetadata.nodeIndex);
        }
        // The stroke colour of the depressed style is passed as the fill argument, so the pressed
        // key is filled with "#ff0000" and drawn with stroke width "1.6562".
        changeColoursOfKeyAtIndex(keyNodes, thisKeyMetadata.nodeIndex, depressedKeyColour.strokeWidth, depressedKeyColour.strokeColour); // Depress the new key.
        // If the key is a shift or a ctrl, change that value as well.
        if (2 == thisKeyMetadata.keyType) {
            sb.append("SHIFT ");
            changeColoursOfKeyAtIndex(keyNodes, colorOfShift.nodeIndex, depressedShiftColour.strokeWidth, depressedShiftColour.strokeColour); // Depress the shift.
        }
        else if (3 == thisKeyMetadata.keyType) {
            sb.append("CTRL ");
            changeColoursOfKeyAtIndex(keyNodes, colorOfCtrl.nodeIndex, depressedCtrlColour.strokeWidth, depressedCtrlColour.strokeColour); // Depress the ctrl.
        }
        
        // Store the color values so they can be restored.
        lastKeyMetadata = thisKeyMetadata;

        // report the value.
        sb.append(keyString);
        LOG_SVG.fine(sb.toString());

        // forceRedraw is needed because attribute values are changed directly on the DOM nodes.
        // This method is expected to run on the update manager's queue, as highlightKey arranges.
        thisDocument.getRootElement().forceRedraw();
        return true;
    }

    /**
     * This methods change color of the svg  component
     * @param keyNodes The g nodes of the document
     * @param index The index of the key node
     * @param strokeWidth The stroke width to set
     * @param colour The fill colour to set
     * @return true if a node of the key was changed
     */
    private boolean changeColoursOfKeyAtIndex(NodeList keyNodes, int index, String strokeWidth, String colour) {
        // Locate the relevant node and its child nodes.
        Node thisNode = keyNodes.item(index);
        NodeList childNodes = thisNode.getChildNodes();
        if (null == childNodes) {
            LOG_SVG.warning("=== " + Thread.currentThread().getId() + " childNodes: " + childNodes);
            return false;
        }

        Element thisElement = (Element) thisNode;
        String keyId = thisElement.getAttribute("id");

        // =====================================================
        // Set the Children's colors.
        // =====================================================
        int length = childNodes.getLength();
        for (int jj=0; jj < length; jj++) {
            // Only the first matching path, circle or touchpad rect under the g element is
            // recoloured. The search stops at the first success.
            if (changeColoursOfKeyNodeOrChild(childNodes.item(jj), strokeWidth, colour, keyId)) {
                return true;
            }
        }

        LOG_SVG.warning("=== " + Thread.currentThread().getId() + " no child nodes or there was a problem changing the color.");
        return false;
    }

    /**
     * Change the fill colour and stroke width of a path like or touchpad node.
     * @param keyNode The node to change
     * @param strokeWidth The stroke width to set
     * @param colour The fill colour to set
     * @param keyId The id of the key element
     * @return true if the node was changed
     */
    private boolean changeColoursOfKeyNode(Node keyNode, String strokeWidth, String colour, String keyId) {
        // first need to determine what type of key were presented with.
        NamedNodeMap nodeAttributes = keyNode.getAttributes();
        if (null == nodeAttributes) {
            // It is possible that this named node does not have attributes.
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " no attributes found");
            return false;
        } else {
            // The cast assumes that any node with attributes is an Element. A touchpad rect counts
            // only when the enclosing g id starts with "KEY-TOUCHPAD".
            if (isPathLikeElement((Element) keyNode) || isTouchpad((Element) keyNode, keyId)) {
                // valid key type.
            } else {
                return false;
            }
        }

        // set fill color.
        Node strokeAttribute = nodeAttributes.getNamedItem("fill");
        if (null == strokeAttribute) {
            LOG_SVG.warning("=== " + Thread.currentThread().getId() + " stroke attribute not found");
            return false;
        }
        if (LOG_SVG.isLoggable(Level.FINEST)) {
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " set stroke color: " + colour);
        }
        // When fill is present but stroke-width is missing, the fill has already been changed by
        // the time false is returned. The walk then goes on to other children.
        strokeAttribute.setNodeValue(colour); // set new colour

        // set stroke width.
        Node strokeWidthAttribute = nodeAttributes.getNamedItem("stroke-width");
        if (null == strokeWidthAttribute) {
            LOG_SVG.warning("=== " + Thread.currentThread().getId() + " stroke-width attribute not found");
            return false;
        }
        if (LOG_SVG.isLoggable(Level.FINEST)) {
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " set stroke width: " + strokeWidth);
        }
        strokeWidthAttribute.setNodeValue(strokeWidth); // set new width
        
        return true;
    }
    
    /**
     * Change the colours of a node or its children.
     * @param childNode The node to start with
     * @param strokeWidth The stroke width to set
     * @param colour The fill colour to set
     * @param keyId The id of the key element
     * @return true if a node was changed
     */
    private boolean changeColoursOfKeyNodeOrChild(Node childNode, String strokeWidth, String colour, String keyId) {
        // This is a depth-first walk: the node itself is tried before its children, in document
        // order.
        if (changeColoursOfKeyNode(childNode, strokeWidth, colour, keyId)) {
            // the node was updated.
            return true;
        } else {
            // the node was not updated. Walk its child nodes looking for a key that can be updated.
            NodeList childNodes = childNode.getChildNodes();
            int length = childNodes.getLength();
            for (int ii=0; ii < length; ii++) {
                if (changeColoursOfKeyNodeOrChild(childNodes.item(ii), strokeWidth, colour, keyId)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Checks that this element is one that contains setting for fill and stroke.
     * 
     * @param keyElement
     *            The element in question
     * @return true if the element is one that is suitable.
     */
    public static boolean isPathLikeElement(final Element keyElement) {
        boolean result = false;

        if (null != keyElement) {
            String localName = keyElement.getLocalName();
            result = "path".equals(localName) || "circle".equals(localName);
        }

        return result;
    }

    /**
     * Checks that this element is a touchpad.
     * 
     * @param keyElement
     *            The element in question
     * @param keyId
     *            The id of the key element
     * @return true if the element is a touchpad.
     */
    public static boolean isTouchpad(final Element keyElement, final String keyId) {
        boolean result = false;

        if (null != keyElement && null != keyId) {
            // A touch pad has an id of KEY-TOUCHPAD and is represented with a rect element.
            if (keyId.startsWith("KEY-TOUCHPAD")) {
                result = "rect".equals(keyElement.getLocalName());
            }
        }
        return result;
    }

    /**
     * Activate the specified key. The change is queued on the update manager's runnable queue.
     */
    @Override
    public void highlightKey(String keyString) {

        if (LOG_SVG.isLoggable(Level.FINEST)) {
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " SVGWrapperImpl.highlightKey: keyString = " + keyString);
        }

        // only parse certain keys.
        if (hasLoaded && isValidKey(keyString)) {
            // proceed
        } else {
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " hasLoaded  = " + hasLoaded);
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " isValidKey = " + isValidKey(keyString));
            return;
        }

        UpdateManager um = getUpdateManager();

        if (um == null) {
            LOG_SVG.finest("=== " + Thread.currentThread().getId() + " um: " + um);
            return;
        }
        
        // A single UIUpdate is reused for every call. A later call can overwrite keyToHighlight
        // before a runnable already queued has run, so that runnable highlights the newer key.
        if (ui == null) {
            ui = new UIUpdate(um);
        }

        // put this to the update queue.
        ui.setKeyToHighlight(keyString);
        // The highlight runs on the update manager's runnable queue, not on the caller's thread.
        um.getUpdateRunnableQueue().invokeLater(ui);
    }

    protected void initObjects() {
        userAgentAdapter = new UserAgentAdapter();
        this.bridgeContext = new BridgeContext(userAgentAdapter);
        builder = new GVTBuilder();
    }

    protected void resetObjects() {
        userAgentAdapter = null;
        this.bridgeContext = null;
        builder = null;
    }

    public void initObjectsForBufferedImage() {
        resetObjects();
        initObjects();
        // rootNode is built from the whole document so getKeyBufferedImage can tell a build of one
        // key apart from a build of the full tree.
        rootNode = builder.build(this.bridgeContext, thisDocument);
        // The 1000x1000 canvas bounds the key images. Any key outside it is cropped away.
        imageSVGKey = new BufferedImage(1000, 1000, BufferedImage.TYPE_4BYTE_ABGR); // create a large image to which the key image is drawn.
    }

    public Image getKeyBufferedImage(String keyString) throws DeviceSkinReadException {
        Image ret = null;
        Rectangle rect = null;
        
        if (thisDocument == null) {
            LOG_SVG.severe("getKeyBufferedImage : SVG Document not loaded");
            throw new DeviceSkinReadException("Skin file not available");
        }
        // Get the key nodes.
        NodeList keyNodes = thisDocument.getElementsByTagName("g");
        if (null == keyNodes) {
            LOG_SVG.severe("There is no node containing g as tag name!!!");
            throw new DeviceSkinReadException("Skin file missing <g></g>");
        }

        // find the key in the keymap
        keyString = keyString.toLowerCase();
        KeyMetadata thisKeyMetadata = thisKeymap.get(keyString);
        if (null == thisKeyMetadata) {
            LOG_SVG.warning("There is no node containing the keypress value: " + keyString);
            return null;
        }

        // nodeIndex refers to the g list as it was when parsed. setViewBox appends a rect rather
        // than a g, so the index still matches.
        Node keyNode = keyNodes.item(thisKeyMetadata.nodeIndex);
        Element elementByIdValue = null;
        /** First get the ID attribute of the KeyNode. Then only we can get the element from SVGDocument */
        NamedNodeMap atts = keyNode.getAttributes();
        Node keyNodeIDAtt = atts.getNamedItem("id");
        if (null != keyNodeIDAtt) {
            String idAttValue = keyNodeIDAtt.getNodeValue();
            elementByIdValue = thisDocument.getElementById(idAttValue);
            if (elementByIdValue == null) {
                LOG_SVG.warning("ID Attribute not found for this key Node");
                return null;
            }
        } else {
            LOG_SVG.warning("ID Attribute not found for this key Node");
            return null;
        }

        GraphicsNode node = builder.build(this.bridgeContext, elementByIdValue);
        if (rootNode == node) {
            LOG_SVG.severe("Some kind of error");
            throw new DeviceSkinReadException("Unknown error");
        }
        try {
            Rectangle2D r = node.getBounds();
            // The crop is widened by 1 pixel on the top and left and by 3 in total across each
            // axis, so antialiased edges are kept. For example, bounds of (10.7, 20.2, 30.5, 15.9)
            // give a crop rect of (9, 19, 33, 18).
            rect = new Rectangle((int) r.getX() - 1, (int) r.getY() - 1, (int) r.getWidth() + 3, (int) r.getHeight() + 3);
            // The whole canvas is cleared to white before each paint, so the image from the
            // previous key does not show through.
            Graphics2D g = (Graphics2D) imageSVGKey.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 1000, 1000);
            node.paint(g);
        } catch (Exception ex) {
            LOG_SVG.warning("Exception occured while painting SVG's Node: " + ex.getMessage());
        }
        // If painting threw before rect was set, rect is still null at this point.
        ret = createImage(new FilteredImageSource(imageSVGKey.getSource(), new CropImageFilter(rect.x, rect.y, rect.width, rect.height)));
        return ret;
    }

    @Override
    public boolean loadSVG(String filePathName) throws DeviceSkinReadException {
        if (LOG_SVG.isLoggable(Level.FINE)) {
            LOG_SVG.fine("=== " + Thread.currentThread().getId() + " SVGWrapperImpl.loadSVG() fileName: " + filePathName);
        }
        
        if (null == filePathName || filePathName.isEmpty()) {
            LOG_SVG.severe("Local SVG file name is null (or empty)");
            throw new DeviceSkinReadException("Invalid skin file name");
        }
        else {
            File skinFile = new File(filePathName);
            if (!skinFile.exists()) {
                LOG_SVG.severe("Local SVG file does not exist at path specified: '" + filePathName + "'");
                throw new DeviceSkinReadException("Invalid skin file path");                
            }
            if (!skinFile.canRead()) {
                LOG_SVG.severe("Local SVG file cannot be read: " + filePathName);
                throw new DeviceSkinReadException("Error reading skin file");
            }
            // isError is cleared first, so an earlier failed load does not reject this file. setURI
            // starts the load asynchronously; a failure of this file shows later in hasLoaded().
            isError = false;
            setURI((new File(filePathName)).toURI().toString());
            if (isError)
               throw new DeviceSkinReadException("Unknown error");
            else
                return true;
        }
    }

    @Override
    public boolean loadSVG(byte[] svgFile) {
        if (svgFile == null) {
            LOG_SVG.warning("Byte Array Null can cause Null pointer exception");
            return false;
        }

        // The bytes are decoded with the platform default charset.
        String svg = new String(svgFile);
        StringReader reader = new StringReader(svg);
        try {
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
            // The document URI is fixed. It is only a base for resolving relative references, and
            // the content comes from the reader.
            setSVGDocument(factory.createSVGDocument("file:///D:/work/test.sample.svg", reader));
            // setSVGDocument fires no loader events, so the completed handler is run here.
            svgLoadEvents.documentLoadingCompleted(null);
            if(!isError)
                return true;
            else
                return false;
        } catch (Exception e) {
            LOG_SVG.severe(e.getMessage());
            return false;
        } finally {
            reader.close();
        }
    }

    public boolean hasLoaded() {
        return hasLoaded;
    }

    /**
     * Parse all g elements of the document, from last to first.
     * 
     * @return false if a g element could not be read.
     */
    public boolean beginParse() {
        // get all the tags called g
        NodeList gs = thisDocument.getElementsByTagName("g");
        Node thisNode = null;
        NamedNodeMap nodeAttributes = null;

        // The g elements are parsed from last to first. This decides which CTRL and SHIFT group is
        // kept first, and which key entry wins when names repeat.
        for (int ii=gs.getLength() -1; ii >= 0 ; --ii) {
            thisNode = gs.item(ii);
            if (null == thisNode) {
                return false;
            }
            // A false result from extractKeyData is ignored. Only a null item stops the parse.
            extractKeyData(thisNode, nodeAttributes, null, ii);
        }

        return true;
    }

    /**
     * Some key values need to be ignored while parsing the file.
     * 
     * @param keyString
     *            The value of the key in question.
     * @return false for "key" and "none", otherwise true.
     */
    private boolean isValidKey(String keyString) {
        boolean result = true;

        // Only these two exact words are rejected, regardless of case. A null keyString throws.
        if (keyString.equalsIgnoreCase("key")) {
            result = false;
        } else if (keyString.equalsIgnoreCase("none")) {
            result = false;
        }

        return result;
    }

    /**
     * Handles nodes whose id does not describe a key. Currently does nothing.
     * @param nthNode The current node
     * @param nodeAttributes Node Attributes of current node
     * @param nodeID ID Node of this Node
     * @return always true
     */
    private boolean extractNKeyData (Node nthNode, NamedNodeMap nodeAttributes, Node nodeID) {
        return true;
    }

    /**
     * Find the colours used in this key for path like elements.
     * 
     * @param keyNode
     *            The node that represents the key
     * @param keyData
     *            The object that holds the meta data about the file.
     * @return true if the keyNode was found.
     */
    private boolean getMetadataOfThisKey(Node keyNode, KeyMetadata keyData) {
        boolean result = false;
        
        NodeList lastNodeToCheck = keyNode.getChildNodes();
        if (null == lastNodeToCheck) {
            result =  false;
        } else {
            // Some keys have a path which contains colours
            Element keyElement = (Element) keyNode;
            String keyId = keyElement.getAttribute("id");
            result =  getMetadataOfThisKeyinChildren(keyNode, keyData, keyId);
        }

        return result;
    }

    /**
     * Find the colours within the node but only process path like nodes that are not touchpads.
     * @param keyNode
     *            The node no process
     * @param keyData
     *            The object that will be updated with the value.
     * @param keyId
     *            The id of the Key element we are working on
     * @return true if the data was updated.
     */
    private boolean getMetadataOfThisKeyinNode(Node keyNode, KeyMetadata keyData, String keyId) {
        NamedNodeMap nodeAttributes = keyNode.getAttributes();

        if (null == nodeAttributes) {
            // It is possible that this named node does not have attributes.
            return false;
        }
        // Touchpad rects are never used for colour data, and neither are circles or paths under an
        // id that starts with KEY-TOUCHPAD.
        if (isPathLikeElement((Element) keyNode) && !isTouchpad((Element) keyNode, keyId)) {
            Node strokeAttribute, fillAttribute, strokeWidthAttribute;

            // get the colors used for this key.
            fillAttribute = nodeAttributes.getNamedItem("fill");
            if (null == fillAttribute) {
                return false;
            }
            // If stroke is missing, fillColour has already been written to keyData by the time
            // false is returned. The search then continues and may overwrite it.
            keyData.fillColour = fillAttribute.getNodeValue();

            strokeAttribute = nodeAttributes.getNamedItem("stroke");
            if (null == strokeAttribute) {
                return false;
            }
            keyData.strokeColour = strokeAttribute.getNodeValue();

            strokeWidthAttribute = nodeAttributes.getNamedItem("stroke-width");
            if (null == strokeWidthAttribute) {
                // it is possible that this does not exist but a default must be set.
                keyData.strokeWidth = "0.5";
            }
            else {
                // store the value.
                keyData.strokeWidth = strokeWidthAttribute.getNodeValue();
            }
            return true;
        }

        return false;
    }

    /**
     * Find the colour information present in the nodes child nodes.
     * 
     * @param keyNodeParent
     *            The node that is to be searched.
     * @param keyData
     *            The object that will be populated with data.
     * @param keyId
     *            The id of the key.
     * @return true if the value was extracted.
     */
    private boolean getMetadataOfThisKeyinChildren(Node keyNodeParent, KeyMetadata keyData, String keyId) {
        NodeList keyNodes = keyNodeParent.getChildNodes();
        Node keyNode = null;
        int length = keyNodes.getLength();

        for (int ii=0; ii < length; ii++) {
            keyNode = keyNodes.item(ii);

            // stop if we can get information from this node
            if (getMetadataOfThisKeyinNode(keyNode, keyData, keyId)) {
                return true;
            }

            // try the next level of the graph.
            if (getMetadataOfThisKeyinChildren(keyNode, keyData, keyId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Extract the key data from the KeyElement provided.
     * @param idNode The g node to read
     * @param nodeAttributes Unused on input; replaced by the attributes of idNode
     * @param rootG Unused
     * @param indexG The index of the g node
     * @return false if the node or its id value is missing
     */
    private boolean extractKeyData(Node idNode, NamedNodeMap nodeAttributes, Node rootG, int indexG) {
        String nodeID = null;

        String[] tempArr = null;

        if (null == idNode) {
            return false;
        }
        nodeAttributes = idNode.getAttributes();
        // get the id for this node
        Node idAttribute = nodeAttributes.getNamedItem("id");
        if (null == idAttribute) {
            // A g element without an id is skipped, but parsing continues.
            return true;
        }
        nodeID = idAttribute.getNodeValue();
        if (null == nodeID) {
            return false;
        } else {
            LOG_SVG.fine("Found:" + nodeID);
        }

        // nodes that are not keys.
        if (!nodeID.startsWith("KEY")) {
            // Keyboard groups are left untouched.
            if (!nodeID.startsWith("Keyboard")) {
                // hide the display, logos and case elements.
                hideNonKeypadElements(idNode);
            }
            return extractNKeyData(idNode, nodeAttributes, idAttribute);
        }

        KeyMetadata keyData = new KeyMetadata();
        // Only the first KEY-CTRL group met is kept as the CTRL key. Because beginParse walks from
        // the last g to the first, that is the last such group in document order.
        if ((!ctrlFoundDuringParse) && (nodeID.startsWith("KEY-CTRL"))) {
            getMetadataOfThisKey(idNode, colorOfCtrl);
            colorOfCtrl.keyType = 3;
            colorOfCtrl.nodeIndex = indexG;
            ctrlFoundDuringParse = true;
            keyData = colorOfCtrl;
        }
        else if ((!shiftFoundDuringParse) && (nodeID.startsWith("KEY-SHIFT"))) {
            getMetadataOfThisKey(idNode, colorOfShift);
            colorOfShift.keyType = 2;
            colorOfShift.nodeIndex = indexG;
            keyData = colorOfShift;
            shiftFoundDuringParse = true;
        } else {
            getMetadataOfThisKey(idNode, keyData);
        }
        
        tempArr = nodeID.split("-");

        final int length = tempArr.length;
        String thisKey;
        // Every dash-separated part of the id except "key" and "none" becomes a map key,
        // lowercased, with keyType set to its position. For "KEY-SHIFT-A", "shift" gets 1 and "a"
        // gets 2, so a keyType of 2 means the key sits after SHIFT and 3 means it sits after CTRL
        // in the id.
        for (int ii=0; ii < length; ++ii) {
            thisKey = tempArr[ii].toLowerCase();
            
            if (0 != thisKey.compareTo("key") && 0 != thisKey.compareTo("none")) {
                keyData.keyType = ii;
                keyData.nodeIndex = indexG;
                // Each entry is a copy, so the per-part keyType and nodeIndex written into the
                // shared keyData are fixed at that moment. A part name seen in a later g element
                // replaces the earlier entry.
                thisKeymap.put(thisKey, new KeyMetadata(keyData));
            }
        }

        return true;
    }

    /**
     * Hide the display, logo and case elements in this node and its children.
     * 
     * @param hideNode
     *            The node to be hidden.
     */
    private void hideNonKeypadElements(Node hideNode) {
        if ((hideNode instanceof Element) && (hideNode.hasAttributes())) {
            Element hideElement = (Element) hideNode;
            String keyId = hideElement.getAttribute("id");
            if ("g".equals(hideElement.getLocalName())) {
                // hide the display. The id attribute has a value of "DISPLAY".
                if (keyId.startsWith("DISPLAY")) {
                    hideElement.setAttribute("visibility", "hidden");
                }
                // hide the "TI_Logo" element. The id attribute has a value of "TI_Logo"
                else if (keyId.startsWith("TI_Logo")) {
                    hideElement.setAttribute("visibility", "hidden");
                }
                // hide the CAS logo element. The id attribute has a value of "TI-NSPIRE_x5F_CAS_x5F_LOGO".
                else if (keyId.startsWith("TI-NSPIRE_x5F_CAS_x5F_LOGO")) {
                    hideElement.setAttribute("visibility", "hidden");
                }
            }
            else if (("path".equals(hideElement.getLocalName())) ||
                ("polygon".equals(hideElement.getLocalName())) ||
                ("rect".equals(hideElement.getLocalName())) ||
                ("line".equals(hideElement.getLocalName()))) {
                // hide items that start with OUTSIDE_CASE, MIDDLE_x5F, DISPLAY, BLACK_x5F_LINE
                if (keyId.startsWith("OUTSIDE_CASE") ||
                    keyId.startsWith("MIDDLE_x5F") ||
                    keyId.startsWith("DISPLAY") ||
                    keyId.startsWith("BLACK_x5F_LINE")) {
                    hideElement.setAttribute("visibility", "hidden");
                }
            }
        }
        // search child elements.
        if (hideNode.hasChildNodes()) {
            NodeList childNodes = hideNode.getChildNodes();
            for (int ii=0; ii < childNodes.getLength(); ii++) {
                hideNonKeypadElements(childNodes.item(ii));
            }
        }
    }

    /**
     * Get the SVG node represented by this id.
     * 
     * @param idValue
     *            The id of the node.
     * @return The SVG element represented by this id.
     */
    public Element getNodeFromID(String idValue) {
        Element retValue = null;
        if (thisDocument != null) {
            retValue = thisDocument.getElementById(idValue);
        }
        return retValue;
    }

    /**
     * Add node to the SVGDocument's element. This is in here primarily for user defined stuff.
     * 
     * @param newNode
     *            The new node to be added.
     * @return Return true if the node was added.
     */
    public boolean addNode(Node newNode) {
        if (thisDocument != null) {
            thisDocument.appendChild(newNode);
            return true;
        }
        return false;
    }

    /**
     * @return the initializeBuilder
     */
    public boolean isInitializeBuilder() {
        return initializeBuilder;
    }

    /**
     * @param initializeBuilder
     *            the initializeBuilder to set
     */
    public void setInitializeBuilder(boolean initializeBuilder) {
        this.initializeBuilder = initializeBuilder;
    }

    @Override
    public void dispose() {
        try {
            flush();
        } catch (Exception e) {
            LOG_SVG.log(Level.SEVERE, e.getMessage());
        }

        if (imageSVGKey != null) {
            imageSVGKey.flush();
        }
        if (svgLoadEvents != null) {
             removeSVGDocumentLoaderListener(svgLoadEvents);
        }

        // free objects
        if (thisKeymap != null) {
            Enumeration<String> e = thisKeymap.keys();

            // iterate through the map keys Enumeration
            while (e.hasMoreElements()) {
                String key = e.nextElement();
                // The key entries are copies, so disposing them does not touch colorOfCtrl or
                // colorOfShift.
                thisKeymap.get(key).dispose();
            }

            thisKeymap.clear();
        }
        
        if (colorOfShift != null) {
            colorOfShift.dispose();
        }
        if (colorOfCtrl != null) {
            colorOfCtrl.dispose();
        }
        if (depressedKeyColour != null) {
            depressedKeyColour.dispose();
        }
        if (depressedCtrlColour != null) {
            depressedCtrlColour.dispose();
        }
        if (depressedShiftColour != null) {
            depressedShiftColour.dispose();
        }
        if (lastKeyMetadata != null) {
            lastKeyMetadata.dispose();
        }

        ActionMap am = getActionMap();
        if (am != null) {
            am.clear();
        }

        if (bridgeContext != null) {
            try {
                bridgeContext.dispose();
            } catch (Exception e) {
                LOG_SVG.log(Level.SEVERE, e.getMessage());
            }
        }
        if (gvtTreeBuilderListeners != null) {
            gvtTreeBuilderListeners.clear();
        }
        if (gvtTreeRendererListeners != null) {
            gvtTreeRendererListeners.clear();
        }
        if (image != null) {
            image.flush();
        }

        if (interactors != null) {
            interactors.clear();
        }
        if (jgvtListeners != null) {
            jgvtListeners.clear();
        }
        if (linkActivationListeners != null) {
            linkActivationListeners.clear();
        }
        if (loader != null) {
            loader.dispose();
        }
        if (overlays != null) {
            overlays.clear();
        }
        if (renderer != null) {
            renderer.dispose();
        }
        if (svgDocumentLoaderListeners != null) {
            svgDocumentLoaderListeners.clear();
        }

        if (svgLoadEventDispatcherListeners != null) {
            svgLoadEventDispatcherListeners.clear();
        }
        if (toolTipDocs != null) {
            toolTipDocs.clear();
        }
        if (toolTipMap != null) {
            toolTipMap.clear();
        }
        if (updateManagerListeners != null) {
            updateManagerListeners.clear();
        }

        bridgeContext = null;
        builder = null;
        colorOfCtrl = null;
        colorOfShift = null;
        depressedCtrlColour = null;
        depressedKeyColour = null;
        depressedShiftColour = null;
        documentLoader = null;
        downloadListener = null;
        eventDispatcher = null;
        gvtRoot = null;
        gvtTreeBuilder = null;
        gvtTreeRendererListeners = null;
        gvtTreeBuilderListeners = null;
        gvtTreeRenderer = null;
        image = null;
        imageSVGKey = null;
        imageZoomInteractor = null;
        initialTransform = null;
        interactor = null;
        interactors = null;
        jgvtListeners = null;
        jsvgComponentListener = null;
        lastKeyMetadata = null;
        lastTarget = null;
        lastToolTipEventTarget = null;
        linkActivationListeners = null;
        listener = null;
        loader = null;
        locationListener = null;
        nextDocumentLoader = null;
        nextGVTTreeBuilder = null;
        nextUpdateManager = null;
        overlays = null;
        paintingTransform = null;
        panInteractor = null;
        pcs = null;
        prevComponentSize = null;
        progressivePaintThread = null;
        renderer = null;
        rendererFactory = null;
        renderingTransform = null;
        resetTransformInteractor = null;
        rootNode = null;
        rotateInteractor = null;
        svgDocument = null;
        svgDocumentLoaderListeners = null;
        svgLoadEventDispatcher = null;
        svgLoadEventDispatcherListeners = null;
        svgLoadEvents = null;
        svgUserAgent = null;
        textSelectionManager = null;
        thisDocument = null;
        thisKeymap = null;
        toolTipDocs = null;
        toolTipListener = null;
        toolTipMap = null;
        ui = null;
        updateManager = null;
        updateOverlay = null;
        userAgent = null;
        userAgentAdapter = null;
        viewingTransform = null;
        zoomInteractor = null;

        // Every field is cleared before super.dispose. flush() checks renderer for null so that
        // calling it is harmless after this point.
        super.dispose();
    }

    /**
     * Sets a viewbox on the document element to limit the view to the display and keys only with the option to hide the content of the display.
     */
    public void setViewBox() {
        String viewBoxValue = null;
        Element hiddenRect = null;

        // set the viewbox related stuff now.
        switch (this.nodeTypeCode) {
        case 14:
        case 30:
            switch (this.keypadType) {
            case 1:
                    viewBoxValue = NSPIRE_KEYPAD;
                    break;
            case 4:
                    viewBoxValue = NSPIRE_TOUCH_KEYPAD;
                    break;
            }
            hiddenRect = getHiddenRect(35, 0, 214, 235);
            break;
        case 15:
        case 28:
        case 29:
        case 31:
        case 46:
            hiddenRect = getHiddenRect(29, 0, 224, 212.4);
            viewBoxValue = NSPIRE_COLOR_KEYPAD;
            break;
        default:
            break;
        }

        if (null != hiddenRect) {
            // append this into the file.
            LOG_SVG.finer("Setting hiddenRect");
            // The rect is appended last, so it is drawn above the display area.
            thisDocument.getDocumentElement().appendChild(hiddenRect);
            
            // find the hide display item.
            Element hiddenDisplayNode = thisDocument.getElementById(SVG_HIDE_DISPLAY);
            // If another element with id hideDisplay already exists, getElementById may return
            // that one instead of the new rect.
            hiddenDisplayNode.setAttribute("visibility", "visible");
        }

        if (null != viewBoxValue) {
            thisDocument.getDocumentElement().setAttribute("viewBox", viewBoxValue);
        }
    }

    /**
     * Return an element that can hide the display.
     * 
     * @param x
     *            The left edge of the view box
     * @param y
     *            The top edge of the view box
     * @param w
     *            The width of the view box
     * @param h
     *            The height of the view box
     * @return An element that can be appended into the element tree, filled with the background colour.
     */
    public Element getHiddenRect(double x, double y, double w, double h) {
        Element hiddenRect = thisDocument.createElementNS(svgNS, "rect");
        hiddenRect.setAttribute("id", SVG_HIDE_DISPLAY);

        // set x,y,w and h
        hiddenRect.setAttributeNS(null, "x", String.valueOf(x));
        hiddenRect.setAttributeNS(null, "y", String.valueOf(y));
        hiddenRect.setAttributeNS(null, "width", String.valueOf(w));
        hiddenRect.setAttributeNS(null, "height", String.valueOf(h));

        // set the colour. Assume that the background colour is already set. Get it into hex format.
        String strFillcolor = "#";
        Color fillColor = this.getBackground();
        if (fillColor != null) {
            // Each channel is written as two lowercase hex digits. For example, RGB(238, 238, 238)
            // becomes "#eeeeee". If the background is null, the fill is just "#".
            strFillcolor += String.format("%02x", fillColor.getRed());
            strFillcolor += String.format("%02x", fillColor.getGreen());
            strFillcolor += String.format("%02x", fillColor.getBlue());
        }
        hiddenRect.setAttributeNS(null, "fill", strFillcolor);
        return hiddenRect;
    }

    @Override
    public void flush() {
        // initially this can be null if the super class's method is called before initiallization is complete.
        if (null != renderer) {
            // Batik may call flush from the superclass before renderer is set. This guard skips
            // that early call.
            super.flush();
        }
    }

    public void setNodeTypeCode(byte type) {
        this.nodeTypeCode = type;
    }
    
    public void setKeypadType(int type) {
        this.keypadType = type;
    }

    private final class KeyMetadata {
        private String strokeColour, fillColour, strokeWidth;
        private int keyType;
        /**
         * A nodeIndex of -1 means the key is not yet bound to a g element. keyType is 0 unless it
         * is set during parsing.
         */
        private int nodeIndex = -1;
        
        protected KeyMetadata() {
            super();
        }
        
        public KeyMetadata(KeyMetadata original) {
            this.fillColour   = original.fillColour;
            this.keyType      = original.keyType;
            this.nodeIndex    = original.nodeIndex;
            this.strokeColour = original.strokeColour;
            this.strokeWidth  = original.strokeWidth;
        }
        
        public void dispose() {
            strokeColour = null;
            fillColour   = null;
            strokeWidth  = null;
        }
    }

    /**
     * This class handles the loading events of the SVG document.
     * 
     */
    private class SVGLoadEvents extends SVGDocumentLoaderAdapter {

        @Override
        public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
            LOG_SVG.finest(Thread.currentThread().getId() + " documentLoadingStarted");
            setVisible(false); // hide it until the document completes loading.
            hasLoaded = false;
        }

        @Override
        public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
            LOG_SVG.finest(Thread.currentThread().getId() + " documentLoadingCompleted");
            // The bounds are re-applied after the load, presumably so the canvas relays out with
            // the newly loaded document.
            setBounds(getBounds()); // set the bounds.
            if (initiallyVisible) {
                setVisible(true);
            } // show SVG if the visible flag is set to true.
            thisDocument = getSVGDocument();
            // The view box and hidden rect are set up before the key map is built. A failed parse
            // leaves hasLoaded false, which means highlightKey does nothing.
            setViewBox();
            // parse the document now.
            if (!beginParse()) {
                return;
            }
            hasLoaded = true;
            // isError is reset only on a successful parse. Cancel and failure set it to true.
            isError = false;
            
            if (isInitializeBuilder()) {
                initObjectsForBufferedImage();
            }
        }

        @Override
        public void documentLoadingCancelled(SVGDocumentLoaderEvent e) {
            LOG_SVG.finest(Thread.currentThread().getId() + " documentLoadingCancelled");
            hasLoaded = false;
            isError = true;
        }

        @Override
        public void documentLoadingFailed(SVGDocumentLoaderEvent e) {
            LOG_SVG.finest(Thread.currentThread().getId() + " documentLoadingFailed");
            hasLoaded = false;
            isError = true;
        }
    }

    private class UIUpdate implements Runnable {

        private String keyToHighlight;
        private UpdateManager um = null;

        public UIUpdate(UpdateManager uM) {
            this.um = uM;
        }
        
        /**
         * This constructor leaves um null. highlightKey only uses the UpdateManager constructor.
         */
        public UIUpdate(String keyToHighlight) {
            this.keyToHighlight = keyToHighlight;
            if (LOG_SVG.isLoggable(Level.FINE)) {
                LOG_SVG.fine("Key highlight:" + this.keyToHighlight);
            }
        }

        public void setKeyToHighlight(String keyToHighlight) {
            this.keyToHighlight = keyToHighlight;
        }

        @Override
        public void run() {
            keylocatedAndHighlighted(keyToHighlight);
        }
    }

    final class DownloadListener extends AbstractJSVGComponent.SVGListener {

        DownloadListener() {
            super();
        }

        public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
            LOG_SVG.fine("=== " + Thread.currentThread().getId() + " DownloadListener.gvtRenderingCompleted()");
            // Finishing a render signals the screen capture download thread on every render, not
            // only the first.
            ScreenCaptureFrame.finishDownloadThread();
        }
    }

}
