/*
 * Shows an undecorated, modeless progress dialog centered over the screen capture frame while
 * stacks are saved. The bar's maximum is read once in initUI from the stack model's frame count,
 * and each addProgress call advances it by one and updates the percentage label.
 */
package com.ti.et.livePresenter.gui.screenCapture.views;

import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SavingStacksFrame extends JDialog
{
	private static final long serialVersionUID = 8957793400074710849L;
	private final ScreenCaptureFrame mParentFrame;
	private final IResourceManagement mResourceManager;
	private JProgressBar progressBar;
	private JLabel progressLabel;
	
	public SavingStacksFrame(ScreenCaptureFrame parent, IResourceManagement rm)
	{
		super(parent);
		setUndecorated(true);
		setModalityType(ModalityType.MODELESS);
		setResizable(false);
		setLocationRelativeTo(parent);
		// Window-close requests are ignored, so only code hiding or disposing the dialog removes
		// it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		mParentFrame = parent;
		mResourceManager = rm;
		setTitle(mResourceManager.lookupMessage("stacks.saveProgressDialog.title"));
        
        // Create specific content
        initUI();
	}

	private void initUI()
	{
        // Horizontal bar from 0 to the frame count as it is at construction.
        progressBar = new JProgressBar(0, 0, this.mParentFrame.getStackModel().getNumberOfFrames());
	    JPanel contentPane = new JPanel();
	    final GroupLayout layout = new GroupLayout(contentPane);
	    contentPane.setLayout(layout);
	    
	    layout.setAutoCreateGaps(true);
	    layout.setAutoCreateContainerGaps(true);
	    
	    JLabel label = new JLabel(mResourceManager.lookupMessage("stacks.saveProgressDialog.saving"));
	    progressLabel = new JLabel("0%");
	    
	    layout.setHorizontalGroup(layout.createParallelGroup()
	            .addComponent(progressBar)
	            .addGroup(layout.createSequentialGroup()
	                    .addComponent(label)
	                    .addComponent(progressLabel)
	            )
	    );
	    
	    layout.setVerticalGroup(layout.createSequentialGroup()
	            .addComponent(progressBar)
	            .addGroup(layout.createParallelGroup()
	                    .addComponent(label)
	                    .addComponent(progressLabel)
	            )
	    );
	    
	    setContentPane(contentPane);
	    pack();
	    // This fixed size replaces the packed one and must come before centering, which uses
	    // getWidth: a parent at x 100, 1000 wide, gives x = 500 + 100 - 240 = 360.
	    setSize(480, 120);
	    setLocation(
                mParentFrame.getWidth() / 2 + mParentFrame.getX() - getWidth() / 2,
                mParentFrame.getHeight() / 2 + mParentFrame.getY() - getHeight() / 2
        );
	}
	
	@Override
	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);
		if (isVisible)
			repaint();
	}
	
	public void addProgress()
	{
		int val = progressBar.getValue();
		int max = progressBar.getMaximum();
		if (val < max)
		{
			val++;
			// The float division is truncated, so with 3 frames the first call shows 33%; once
			// full, or with no frames at all, calls only show 100%.
			progressLabel.setText(Integer.toString((int)((float)val / max * 100)) + "%");
			progressBar.setValue(val);
		}
		else
		{
			progressLabel.setText("100%");
		}
		repaint();
	}
}
