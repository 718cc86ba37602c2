/*
 * Copies captured screens or presentation key images to the system clipboard as HTML.
 * actionPerformed picks the source: key images while the presentation view is active, otherwise
 * the current screen selection. Each source builds an HTML string wrapped in an HtmlTransferable.
 * Screens are embedded through HtmlUtils, while key images are written to temporary PNG files
 * referenced by img tags. updateEnableState makes the same source choice and enables the action
 * only when that source is non-empty.
 */
package com.ti.et.livePresenter.actions;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.education.utils.images.HtmlUtils;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.et.livePresenter.actions.controller.BaseAbstractAction;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.ScreenSelectionModel;
import com.ti.et.livePresenter.gui.screenCapture.views.presentation.KeyComponent;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public final class CopyScreensAction extends BaseAbstractAction {

    private static final long serialVersionUID = 1L;
    // @formatter:off

    private static final Logger LOG = Logger.getLogger(CopyScreensAction.class.getName());
    private ScreenSelectionModel selectionModel;
    private ScreenCaptureFrame frame;
    /**
     * Static so the static getScreensTransferable can look up message text; it is set by the
     * constructor, and each new instance overwrites it.
     */
    private static IResourceManagement mResourceManager;

    public static final String COPY_SCREENS_ACTION = "action.screenCapture.actions.copyscreen";
    private static String screenCaptureErrorCopy = "screenCapture.error.copy";

    public CopyScreensAction(ScreenSelectionModel model, ScreenCaptureFrame frame) {
        super(COPY_SCREENS_ACTION, frame.getResourceManager());
        mResourceManager = frame.getResourceManager();
        selectionModel = model;
        this.frame = frame;
        // The accelerator keystroke text is read from the resource bundle under the action key
        // plus ".accelerator".
        putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(mResourceManager.lookupMessage(COPY_SCREENS_ACTION + ".accelerator")));
        putValue(Action.SMALL_ICON, mResourceManager.createImageIcon("copy16.png"));
        putValue(LARGE_ICON, mResourceManager.createImageIcon("copy24.png"));
        putValue(MEDIUM_ICON, mResourceManager.createImageIcon("copy24.png"));
    }

    // @formatter:on

    @Override
    public void actionPerformed(ActionEvent e) {

        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable tt;
        if (frame.isPresentationActive()) {
            tt = getKeysTransferable();
        } else
            tt = getScreensTransferable(selectionModel);
        try {
            // An empty source yields a null transferable, which is passed to setContents
            // unchanged; any exception is logged, not rethrown.
            cb.setContents(tt, null);
        } catch (Exception e1) {
            LOG.log(Level.WARNING, "exception thrown during copy", e1);
        }
    }

    /**
     * Returns null for an empty selection. Otherwise it skips null or errored entries, screens
     * with no node ID, and screens with neither a current nor a last good image.
     */
    public static Transferable getScreensTransferable(final ScreenSelectionModel model) {
        final int size = model.getSelectionList().size();
        final List<CapturedScreenControl> list = model.getSelectionList();
        // Now get images and put them into a clipboard;
        if (0 == size) {
            return null;
        } else {
            String coverStr = "<html>";
            int count = 0;
            for (final CapturedScreenControl screen : list) {
                // The warning is shown once per bad entry, so three errored screens produce three
                // messages.
                if (null == screen || screen.getScreen().isErrored()) {

                    ScreenCaptureFrame.showWarningMessage(screenCaptureErrorCopy);
                    continue;
                }
                if (screen.getScreen().getNodeID() == null)
                    continue;
                // Falls back to the last good image when the current one is missing, and skips the
                // screen only if both are null.
                Image im = screen.getScreen().getImage();
                if (null == im) {
                    im = screen.getScreen().getLastGoodImage();
                    if (im == null)
                        continue;
                }
                // count advances only for screens actually embedded. With screens A, errored B and
                // C, HtmlUtils receives indices 0 and 1 with no gap.
                coverStr += HtmlUtils.getHtmlImage(im, count++, mResourceManager
                        .lookupMessage("action.copyscreens.screen"));
            }
            coverStr += "</html>";
            return new HtmlTransferable(coverStr);
        }
    }

    /**
     * @return {Transferable} the object which contains the key presses for
     * clipboard related actions
     */
    public Transferable getKeysTransferable() {
        // Returns null when there are no key images, matching the disabled state set by
        // updateEnableState.
        if (frame.getKeyImages().size() == 0)
            return null;
        else {
            List<KeyComponent> keyImages = frame.getKeyImages();
            StringBuilder coverStr = new StringBuilder();
            coverStr.append("<html>");
            int count = 0;
            for (KeyComponent picture : keyImages) {
                // Assumes every key component's icon is an ImageIcon; any other icon type makes
                // this cast throw.
                ImageIcon icon = (ImageIcon) picture.getIcon();
                Image im = icon.getImage();
                // The temporary file name is the localized screen label plus a running index, 0
                // for the first key and 1 for the second. The index advances even if the later
                // write fails.
                String fileName =
                        mResourceManager.lookupMessage("action.copyscreens.screen") + (count++);
                File output = FileUtilsGen.createTmpFile(fileName, ".png", null);
                String name = output.getAbsolutePath();
                // Delete the temp files when the VM exits normally
                output.deleteOnExit();
                // Draw things into a BufferedImage
                BufferedImage bim =
                        new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                BufferedImage.TYPE_4BYTE_ABGR);
                // Redrawing into a new ABGR image of the icon's size gives ImageIO a BufferedImage
                // to write, whatever the type of the icon's own image.
                Graphics2D g = (Graphics2D) bim.getGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.drawImage(im, 0, 0, null);
                g.dispose();
                try {
                    // If the write throws IOException, the img tag for that key is skipped
                    // entirely, so it is missing from the HTML while still having used up its
                    // index.
                    ImageIO.write(bim,  "png", output);
                    coverStr.append("<img src=\"");
                    if (NavPlatformManagement.isMac())
                        coverStr.append("file://localhost");
                    coverStr
                            .append(name)
                            .append("\" alt=\"Border\" align=\"bottom\"/>");
                } catch (IOException e1) {
                    LOG.log(Level.WARNING, "exception thrown during copy", e1);
                }
            }
            coverStr.append("</html>");
            return new HtmlTransferable(coverStr.toString());
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.livePresenter.actions.controller.BaseAbstractAction#updateEnableState
     * ()
     */
    @Override
    public void updateEnableState() {
        // A non-empty selection enables the action even if every selected screen is later skipped
        // while building the HTML.
        if (frame == null)
            setEnabled(false);
        else if (frame.isPresentationActive()) {
            if (frame.getKeyImages().size() == 0)
                setEnabled(false);
            else
                setEnabled(true);
        } else {
            if (selectionModel.getSelectionList().isEmpty())
                setEnabled(false);
            else
                setEnabled(true);
        }
    }

    public void dispose() {
        // The static resource manager is not cleared here, so other instances and
        // getScreensTransferable keep using it.
        selectionModel = null;
        frame = null;
    }

}
