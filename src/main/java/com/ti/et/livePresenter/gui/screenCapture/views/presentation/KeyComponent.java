/*
 * Shows a key image as the icon of a Swing label. When the label is selected, it paints a
 * half-transparent fill in the look-and-feel textHighlight colour over its whole area. Icons made
 * by the two-argument constructor are cached in a static map keyed by image name. All instances
 * share these icons until resetCache clears the map.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class KeyComponent extends JLabel {

    private static final long serialVersionUID = -5244273009766156276L;
    private ImageIcon keyIcon;
    private boolean isSelected;
    
    /**
     * The map is keyed by name only. A later image passed under a name already in the map is
     * ignored, and the cached icon is used instead.
     */
    static Map<String,ImageIcon> map = new HashMap<String,ImageIcon>();
    public KeyComponent() {
        super();
        keyIcon = null;
        isSelected = false;
    }
    
    static public void resetCache()
    {
        map.clear();
    }
    
    public KeyComponent(final Image image, String imageName) {
        super();
        
        keyIcon = map.get(imageName);
        
        // HashMap accepts a null key, so a null name also caches a single shared icon.
        if(keyIcon==null)
        {
            keyIcon = new ImageIcon(image);
            map.put(imageName, keyIcon);
        }
            
        setIcon(keyIcon);
    }

    public void setImage(final Image image) {
        // Bypasses the cache: the map keeps whatever icon it already held for this image's name.
        keyIcon = new ImageIcon(image);
        setIcon(keyIcon);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(final boolean isSelected) {
        // Only the flag changes; nothing here triggers a repaint. The caller must repaint for the
        // highlight to appear or disappear.
        if (this.isSelected == isSelected)
            return;
        this.isSelected = isSelected;
    }

    @Override
    public void paint(final Graphics graphics) {
        // The label and its icon are painted first, so the highlight fill is drawn over them at
        // 50% opacity.
        super.paint(graphics);

        if (isSelected) {
            final Graphics2D g2d = (Graphics2D) graphics;
            g2d.setPaint(UIManager.getColor("textHighlight"));
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g2d.fillRect(0, 0, getSize().width, getSize().height);
        }
    }
}
