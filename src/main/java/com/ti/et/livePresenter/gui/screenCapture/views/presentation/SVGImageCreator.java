package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.classlink.PresentationProxy;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.FrameGUIManager;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.navnetcommproxy.NavNetNodeInfo;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Attempts to retrieve the SVG image from the device. This class does not do any processing on the svg image information.
 * 
 * 
 */
public final class SVGImageCreator
{

    /* Logger instance. */
    private static final Logger LOG = Logger.getLogger(SVGImageCreator.class.getSimpleName());

    private INodeID nodeId;
    private byte[] svgImage;
    private PresentationProxy presProxy;
    private byte nodeTypeCode;
    private int keypadType;

    /**
     * Resolved when the class loads, so LivePresenterApplication must be initialised before first
     * use.
     */
    private static IResourceManagement mResourceManager = LivePresenterApplication.getInstance().getResourceManager();

    private String svgFileLocation = "";

    private static String LPSkins = "LPSkins";

    public void setSVGFileLocation(String file)
    {
        svgFileLocation = file;
    }

    public String getSVGLocation()
    {
        return svgFileLocation;
    }

    /**
     * Create an svg image for the provided nodeId.
     * 
     * @param nodeId
     *            node ID to get the svg image for.
     * @param presProxy
     */
    public SVGImageCreator(INodeID nodeId, PresentationProxy presProxy)
    {
        this.nodeId = nodeId;
        this.presProxy = presProxy;

    }

    public SVGImageCreator()
    {
        this.presProxy = null;
    }

    public SVGImageCreator(PresentationProxy presProxy)
    {
        this.presProxy = presProxy;
    }

    /**
     * Shows a warning message with the specified message id from the messagebundle.
     * 
     * @param messageId
     */
    private void showWarningMessage(String messageId)
    {
        // Without an active frame the dialog is skipped and only the log records the failure.
        if (FrameGUIManager.getCurrentFrame() != null)
        {
            JOptionPane.showMessageDialog(FrameGUIManager.getCurrentFrame(), mResourceManager.lookupMessage(messageId + ".text"), mResourceManager.lookupMessage(messageId + ".title"),
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Attempt to get the svg image for the provided nodeId from the device.
     * 
     * @return The svg image bytes, or null if the device reported an error.
     */
    private byte[] getSVGFromDevice()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try
        {
            LOG.info("Retrieving svg from device...");
            int response = presProxy.getSVGFile(svgFileLocation, baos);
            LOG.info("Retrieving svg from device...done");
            if (response < 0)
            {

                showWarningMessage("warning.screencapture.presentation.svg.getfile");

                LOG.warning("Error occurred while getting the SVG file from the device");
                return null;
            }

        }
        catch (Exception e)
        {
            showWarningMessage("warning.screencapture.presentation.svg.getfile");

            LOG.warning("Error occurred while getting the SVG file from the device");
        }

        svgImage = baos.toByteArray();
        return svgImage;
    }

    /**
     * Locate the skin svg for the provided nodeId in the caches, or download it from the device.
     * 
     * @return 0 if a cached skin was found, otherwise the response of the device download.
     */
    private int getSVGFromDeviceEx() throws DeviceSkinLoadException, NodeNotResponsiveException, NodeCommException
    {
        String subPathCache;
        String cacheBasepath = PropertyManager.getInstallPath();
        String cacheSubpath = LPSkins;

        // Installs rooted in a lib folder keep the skin cache beside it, so the parent folder is
        // used.
        if (cacheBasepath.endsWith("lib" + File.separatorChar))
        {
            File file = new File(cacheBasepath);
            cacheBasepath = file.getParent();
        }
        LOG.info("SVG Cache:" + cacheBasepath + File.separator + LPSkins);

        String baseFileName = "cas-skin00";
        int response;

        NavNetNodeInfo node = (NavNetNodeInfo) NavOneHomeFactory.getInstance().getCommProxy().getNodeInfo(nodeId);

        nodeTypeCode = node.getNodeTypeCode();
        final long hardwareVersion = node.getHardwareVersion();
        LOG.info("Hardware Version:" + (hardwareVersion));
        // Takes hardware-version bits 4 to 15 as the skin ID. For example, 0x1230 gives 0x123 =
        // 291.
        final int skinVersionInt = (int) (Long.rotateRight(hardwareVersion, 4) & 0xfff);
        LOG.info("skinID          :" + (skinVersionInt));
        // Node type as two lowercase hex digits: 0x100 | 14 gives "10e", then substring(1) gives
        // "0e".
        subPathCache = cacheSubpath + File.separator + Integer.toHexString(0x100 | nodeTypeCode).substring(1) + File.separator + skinVersionInt;
        File cacheStoragePath = new File(cacheBasepath, subPathCache);
        File tempStoragePath = new File(PropertyManager.getDataDirectory().getAbsolutePath(), subPathCache);
        if (!tempStoragePath.exists())
        {
            tempStoragePath.mkdirs();
        }

        // first, choose file name
        switch (nodeTypeCode)
        {
            case 14:
            case 15:
            case 16:
            case 28:
            {
                baseFileName = "cas-skin";
            }
            break;
            case 29:
            case 30:
            case 31:
            case 32:
            case 46:
            {
                baseFileName = "skin";
            }
            break;
            default:
                LOG.warning("Device type did not match:" + nodeTypeCode);
                break;

        }

        keypadType = node.getKeypadType();

        // Only keypad types 1 and 4 add a suffix. For example, type 14 with keypad 4 gives
        // cas-skin04.svg.
        if (keypadType == 1)
        {
            baseFileName += "0" + keypadType;
        }
        else if (keypadType == 4)
        {
            baseFileName += "0" + keypadType;
        }

        String currentDeviceKeyPad = baseFileName + ".svg";
        LOG.info("currentDeviceKeyPad: " + currentDeviceKeyPad);
        LOG.info("keypadType: " + keypadType);

        // Attempt to best way to identify is to :
        // check if the file exists in installed directory - if it does then just
        // use this.

        if (new File(cacheStoragePath, currentDeviceKeyPad).exists())
        {
            // File application data cache exists, use it.
            LOG.info("Found: " + cacheStoragePath.getAbsolutePath());
            svgFileLocation = new File(cacheStoragePath.getAbsolutePath(), currentDeviceKeyPad).getAbsolutePath();
            return 0;
        }
        else if (new File(tempStoragePath, currentDeviceKeyPad).exists())
        {
            // File application data temp exists, use it.
            LOG.info("Found: " + tempStoragePath.getAbsolutePath());
            svgFileLocation = new File(tempStoragePath, currentDeviceKeyPad).getAbsolutePath();
            return 0;
        }
        else
        {
            // file does not exist in installed dir, so download it

            svgFileLocation = "";

            LOG.fine("Download currentDeviceKeyPad  SVG : " + currentDeviceKeyPad);
            LOG.fine("=== " + (Thread.currentThread().getId()) + " SVGImageCreator.getSVGFromDeviceEx()");
            if (0 == svgFileLocation.length())
            {
                svgFileLocation = new File(tempStoragePath, currentDeviceKeyPad).getAbsolutePath();
            }

            if (0 == svgFileLocation.length())
            {
                LOG.severe("Warning, temp file creation failed!");
                throw new DeviceSkinLoadException("Failed to create temp file for device skin");
            }

            try
            {
                response = presProxy.getSVGFile(svgFileLocation, null);

                // Detect permission problems.
                if (response <= 0)
                {
                    // The data folder may not be writable, fall back to the temp folder.
                    changeToValidSVGFilePath(subPathCache, currentDeviceKeyPad);
                }

                // Always downloads again, including after a successful first attempt, to the
                // possibly changed location.
                response = presProxy.getSVGFile(svgFileLocation, null);
                if (response <= 0)
                {
                    LOG.severe("Error occurred while getting the SVG file from the device, response: " + response);
                    throw new DeviceSkinLoadException("Failed to retrieve skin from device, response: " + response);
                }
                else
                {
                    LOG.info("Retrieved svg from device to:" + svgFileLocation);
                }
            }
            catch (Exception e)
            {
                LOG.warning("Error occurred while loading the SVG file from the location: " + svgFileLocation);

                // All failures, including the DeviceSkinLoadException above, are wrapped in a new
                // DeviceSkinLoadException.
                throw new DeviceSkinLoadException(e);
            }

        }
        return response;
    }

    /**
     * Moves the svg file location into the temp folder.
     * 
     * @param subPathCache
     *            sub folder to create in the temp folder
     * @param currentDeviceKeyPad
     *            svg file name
     */
    public void changeToValidSVGFilePath(String subPathCache, String currentDeviceKeyPad)
    {
        LOG.info("Changing file location due access acces rights in folder.");
        String tmpLocation = FileUtilsGen.getNspireTempFolder().getAbsolutePath();
        File tmpLocationDir = new File(tmpLocation, subPathCache);
        if (!tmpLocationDir.exists())
        {
            tmpLocationDir.mkdirs();
        }
        // The file goes directly in tmpLocation, not in the subPathCache folder created above.
        svgFileLocation = new File(tmpLocation, currentDeviceKeyPad).getAbsolutePath();
        LOG.info("new currentDeviceKeyPad  SVG : " + svgFileLocation);
    }

    /**
     * Locate or download the skin svg for the provided nodeId.
     * 
     * @return 0 if a cached skin was found, otherwise the response of the device download.
     */
    public int createSVGImageEx(INodeID nodeId) throws DeviceSkinLoadException, NodeNotResponsiveException, NodeCommException
    {
        LOG.fine("=== " + (Thread.currentThread().getId()) + " SVGImageCreator.createSVGImageEx()");
        this.nodeId = nodeId;
        return getSVGFromDeviceEx();

    }

    /**
     * Attempt to get the String version of svg image for the provided nodeId.
     * 
     * @return If successful, String version of svg image, otherwise empty string.
     */
    public String createSVGImage(INodeID nodeId)
    {
        this.nodeId = nodeId;
        byte[] retVal = getSVGFromDevice();

        String returningVal = null;

        if (retVal == null)
        {
            returningVal = "";
        }
        else
        {
            // Decoded with the platform default charset.
            returningVal = new String(retVal);
        }

        return returningVal;

    }

    /**
     * Attempt to get the svg image of the given nodeId and return the absolute path of the temp file created.
     * 
     * @return If successful, the temp file name, otherwise null.
     */
    public String createSVGFile(INodeID nodeId)
    {
        this.nodeId = nodeId;

        try
        {
            File tmpFile = FileUtilsGen.createTmpFile("ti-" + "{8A7E98C6-DE63-43e1-8863-B69B5E1F67C0}" + "-", "-{5B0A9398-1567-4c47-9287-6774AEE8E2AE}" + "nav.tmp");
            tmpFile.deleteOnExit();

            byte[] svg = getSVGFromDevice();
            if (svg == null)
                return null;
            FileOutputStream fos = new FileOutputStream(tmpFile);
            try {
                fos.write(svg);
            } finally {
                fos.close();
            }

            return "file:///" + tmpFile.getAbsolutePath(); //$NON-NLS-1$ 
        }
        catch (IOException e)
        {
            LOG.warning("Error occurred while creating temp file.");

        }

        return null;
    }

    //
    // getters/setters
    //

    public byte[] getSvgImage()
    {
        return svgImage;
    }

    public void setSvgImage(byte[] svgImage)
    {
        this.svgImage = svgImage;
    }

    public PresentationProxy getPresProxy()
    {
        return presProxy;
    }

    public void setPresProxy(PresentationProxy presProxy)
    {
        this.presProxy = presProxy;
    }

    public void dispose()
    {
        // Clearing the path to null makes later calls that read svgFileLocation fail. The instance
        // is not meant to be used after this.
        nodeId = null;
        svgImage = null;
        presProxy = null;
        svgFileLocation = null;
    }

    public byte getNodeTypeCode()
    {
        return nodeTypeCode;
    }

    public int getKeypadType()
    {
        return keypadType;
    }

}
