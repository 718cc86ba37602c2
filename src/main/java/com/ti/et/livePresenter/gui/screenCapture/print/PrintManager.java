package com.ti.et.livePresenter.gui.screenCapture.print;

import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.livePresenter.gui.dialogs.GeneralTabPrintDialog;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreen;
import com.ti.et.livePresenter.gui.screenCapture.CapturedScreenControl;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Builds a java.awt.print Book from the captured screens, one Document per page, and sends it to
 * the printer that was chosen in the print dialog. The layout fields are filled by
 * calculatePrintInformation, which has to run before the job draws any page.
 */
public class PrintManager {

	private static final Logger LOG = Logger.getLogger(PrintManager.class.getName());
	private final List<CapturedScreenControl> capturedScreenList; //input list of sorted capture controls
	private final PrinterOptionData printTeacherAttr; //input of pageAffair
	private List<PrintableControl> printableControlList;//list of created capture controls ready to be printed
	private final PrintSection headerSection;//input of teacher pageAffair
	private final PrintSection footerSection;//input of teacher pageAffair
	private final PrinterAttribute printPrinterAttr;//input of printer pageAffair
	private final Dimension imageSize = new Dimension (0,0);//size for printed image per thumbnail
	private int deviceType;//type of the device the screens were captured from
	private boolean bIsNameVisible;//true when student name is to be printed
	private double drawCalImageAreaWidth = 0; //actual draw area from where screenshots are placed.
	private double drawCalImageAreaHeight = 0; // actual draw area from where screenshots are placed.
	private int initImageX;//left margin at which the printed images will start
	private int initImageY;//top margin at which the printed images will start
	private final int ctrlMiddleGap = 4; //one middle gap between images
	private int pageCount; //to store total page count of printable pages 
	private final JFrame parentFrame;//parent window frame

	private int objStatus; // 1 for stable  and 0 when unstable
	private static final int STABLE = 1;
	private static final int UNSTABLE = 0;

	private final IResourceManagement mResourceManager;
	private Image dialogIcon;

	/**
	 * Custom Constructor.
	 */
	public PrintManager(List<CapturedScreenControl> capturedScreenList,
			PrinterOptionData printTeacherAttr,
			PrintSection headerSection, PrintSection footerSection, PrinterAttribute printPrinterAttr,
			final JFrame frame, IResourceManagement resourceManager) {      
		this.capturedScreenList = capturedScreenList;
		this.printTeacherAttr = printTeacherAttr;
		this.printPrinterAttr = printPrinterAttr;
		this.headerSection = headerSection;
		this.footerSection = footerSection;
		this.parentFrame = frame;
		this.mResourceManager = resourceManager;
		objStatus = STABLE;
		allocateMemory();
		checkObjectStatus();
	}

	/**
	 * Marks the object unstable when the header, the footer or the parent frame is null, or when a
	 * visible section has no usable size. createPrintBook then refuses to print and only shows a
	 * warning.
	 */
	private void checkObjectStatus() {
		if  (headerSection == null ||
				footerSection == null ||
				this.parentFrame == null) {
			objStatus = UNSTABLE;
		} else {
			if (!checkPrintSectionValidity()) {
				objStatus = UNSTABLE;
			}
		}
	}


	/**
	 * A visible header needs a non-empty class name. Its size fails only when both height and
	 * width are zero or less, because && binds tighter than ||. A visible footer is checked only
	 * for size. The section sizes are dereferenced without a null check.
	 */
	private boolean checkPrintSectionValidity() {
		boolean bValid = true;
		// check when header is visible that whether sectionSize are null  (not initialized) then make unstable.
		if (headerSection.isVisible()) {
			if (headerSection.getStrClassName()==null || headerSection.getStrClassName().length() <= 0 || 
					headerSection.getSectionSize().height <= 0 && headerSection.getSectionSize().width <= 0) {
				bValid=false;
			}
		}

		if (footerSection.isVisible()) {
			if (footerSection.getSectionSize().height <= 0 && footerSection.getSectionSize().width <= 0) {
				bValid=false;
			}
		}
		return bValid;
	}

	/**
	 * Rebuilds the printable list. The device type and the name visibility for the whole layout
	 * are taken from the first entry only. An empty list returns false, and the defaults
	 * deviceType 1 and no names are kept.
	 */
	private boolean createPrintElements() {
		boolean hasPrintElements = true;        
		//at this stage new printable list has been created
		this.createPrintableControlList();
		deviceType = 1;
		bIsNameVisible = false;

		if(printableControlList.isEmpty()) {
			hasPrintElements = false;
		} else {
			deviceType= this.printableControlList.get(0).getDeviceType();
			bIsNameVisible = this.printableControlList.get(0).isNameVisible();           
		}

		return hasPrintElements;
	}

	/**
	 * Returns ip only when it lies in [min, total] and is no greater than max, and otherwise
	 * returns min. Example: ip 2, max 5, min 0, total 4 gives 2, while ip 7 gives 0.
	 */
	private int getBestLowerLimit(int ip, int max, int min, int total) {
		int op = min;
		if(ip >= min && ip <= total) {
			if(ip <= max)
				op =ip;
		}
		return op;
	}
	/**
	 * Returns max when max lies in [min, total] and ip is no greater than max, and otherwise
	 * returns total. Here total is the last zero-based page, pageCount - 1.
	 */
	private int getBestUpperLimit(int ip, int max, int min, int total) {
		int op = total;
		if(max >= min && max <= total) {
			if(ip <= max)
				op =max;
		}
		return op;
	}

	/**
	 * The page format is modified in place: the imageable area is set to the whole paper and the
	 * orientation to landscape. Every copy is appended as its own run of pages, so the printer job
	 * itself prints a single copy.
	 */
	private Book createBook(PageFormat pageFormat, PrintRequestAttributeSet printRequestAttributeSet) {

		Book b = new Book ();
		Paper paper = pageFormat.getPaper();
		paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(PageFormat.LANDSCAPE);
		int noOfCopies = 1;
		int pageStart = 0;
		int pageEnd = pageCount - 1;
		Copies copies = (Copies) printRequestAttributeSet.get(Copies.class);
		if (copies != null) {
			noOfCopies = copies.getValue();
		}

		// if page ranges given ...then do accordingly, otherwise print all pages
		PageRanges pageRange = (PageRanges) printRequestAttributeSet.get(PageRanges.class);
		if (pageRange != null) {        
			int[][] range = pageRange.getMembers();
			/*keep proper lower and max limits page numbers
			 */	
			pageStart = getBestLowerLimit(range[0][0]-1, range[0][1]-1, pageStart, pageCount - 1); 
			pageEnd = getBestUpperLimit(range[0][0]-1, range[0][1]-1, pageStart, pageCount - 1);
		}
		for(int i = 0 ; i < noOfCopies ; i++) {
			/* simply incorporate the whole content in book and get pageable implementation for book.*/ 
			int firstIndex = 0;
			int lastIndex = 0;
			for (int j = pageStart ; j <= pageEnd ; j++) { 
				// firstIndex = startingIndex of printableControl to print, lastIndex = last index of printable control on this page
				firstIndex = j * printTeacherAttr.getImagePerPage();
				lastIndex = firstIndex + printTeacherAttr.getImagePerPage() - 1;
				lastIndex = min(lastIndex, this.printableControlList.size()-1);

				b.append(new Document(firstIndex, lastIndex, j),pageFormat);
			}
		}
		return b;
	}

	private void showWarningMessage(String key)  {
		// Warning popup to be displayed
		JOptionPane.showMessageDialog(NavCompLocator.getInstance().getAppUtils().getAppFrame(),
				mResourceManager.lookupMessage(key + ".text"),
				mResourceManager.lookupMessage(key + ".title"),
				JOptionPane.WARNING_MESSAGE);

	}

	/* Shows the print dialog and prints the captured screens with the chosen attributes. */
	public boolean createPrintBook(){        
		boolean printResult = false;
		if (objStatus == UNSTABLE) {
			LOG.log(Level.SEVERE,"This Printing Objects are unstable");
			showWarningMessage("warning.screencapture.print.objectunstable");
		} else {
			HashPrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
			DocFlavor.SERVICE_FORMATTED flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			PrintService []printService = PrintServiceLookup.lookupPrintServices(flavor, printRequestAttributeSet);       

			if (printService.length > 0 ) {
				LOG.fine("Printing service is available");
				GeneralTabPrintDialog printAff = new GeneralTabPrintDialog(null,200,200,printService,0,flavor,printRequestAttributeSet,null,printTeacherAttr);
				printAff.setLocationRelativeTo(this.parentFrame);
				printAff.setIcon(dialogIcon);
				printAff.setVisible(true);
				// A status of 1 from the dialog is taken as the user's confirmation to print.
				if (printAff.getStatus() == 1) {
					LOG.fine("In Printing Attributes are set.");
					try {
						printResult = doPrinting(printAff.getAttributes(), printAff.getPrintService(), printRequestAttributeSet);
					} catch (Exception e) {
						LOG.log(Level.WARNING, "Exception creating the book. ",e);
					}
				}
			} else {
				showWarningMessage("warning.screencapture.print");
				LOG.fine("Printer Not Installed");      
			} 
		}
		return printResult;
	}

	/**
	 * The order matters. The printable list and pageCount must exist before createBook. The layout
	 * is computed after the book is built but before print() draws any page.
	 */
	public boolean doPrinting(PrintRequestAttributeSet printAttributes, PrintService printService, PrintRequestAttributeSet printRequestAttributeSet) throws PrinterException {
		boolean result = false;

		PageFormat pageFormat = new PageFormat();        
		PrinterJob printerJob = PrinterJob.getPrinterJob();

		if (capturedScreenList == null) {
			showWarningMessage("warning.screencapture.print.capturescreenlist1");
			LOG.log(Level.SEVERE, "Print Screen Control list is null");
			return result; //no screen to be printed
		}

		if (!createPrintElements()) {
			showWarningMessage("warning.screencapture.print.capturescreenlist2");
			LOG.log(Level.SEVERE, "Total count of screens for printing is zero or less.");
			return result; // no screen to be printed.
		}
		pageCount = calculatePagesCount();
		if (pageCount <= 0) {//no screens to be printed
			LOG.log(Level.SEVERE, "Total Page count is zero or less");
			return result;
		}

		Book b = createBook(pageFormat, printAttributes);
		if (b.getNumberOfPages() == 0) {
			LOG.severe("Book does not contain any page so .. finally return");
			return result;
		}

		int noOfCopies = 1;
		Copies copies = (Copies) printAttributes.get(Copies.class);
		if (copies != null) {
			noOfCopies = copies.getValue();
		}
		// the book already contains every copy, so the job prints only one copy of it
		printAttributes.add(new Copies(1));
		printAttributes.add(new PageRanges(1,this.pageCount*noOfCopies));
		// This check comes after the attribute set has already been changed. A zero copy count
		// leaves the book empty, so the earlier page check returns first anyway.
		if (noOfCopies <= 0) {
			LOG.severe("Total no of Copies Zero or less..");
			return result;
		}

		printerJob.setPrintService(printService);
		calculatePrintInformation(pageFormat);//calculated Sections images positions and some information about image
		printerJob.setPageable(b);
		printerJob.print(printAttributes);
		result = true;
		return result;
	}

	private int min (int a, int b) {
		if (a > b)
			return b;
		return a;
	}

	/**
	 * This is a ceiling division. For example, 10 controls at 4 per page gives 3 pages. An
	 * images-per-page value of zero or less gives 0, and doPrinting stops.
	 */
	private int calculatePagesCount() {
		int count = 0;
		if (printTeacherAttr.getImagePerPage() > 0) {
			count = printableControlList.size() / printTeacherAttr.getImagePerPage();
			if (printableControlList.size() % printTeacherAttr.getImagePerPage() > 0) {
				count++;
			}
		} else {
			LOG.severe("Wrong Printer Attributes: Value of TotalImageCount/Page: " + count);
		}
		return count;
	}

	private void allocateMemory() {
		printableControlList = new ArrayList<PrintableControl>();
	}

	/**
	 * The arguments passed here always select on the user's selection only. The logged-in filter
	 * is never requested.
	 */
	private void createPrintableControlList() {
		if (printTeacherAttr.isAll()) {//simply copy list
			createAll();
		} else {
			this.createSelectedLoginControl(!printTeacherAttr.isAll(), false);//selected screens only
		}
	}

	private void addInControlList(CapturedScreenControl control) {
		CapturedScreen screen = control.getScreen();
		PrintableControl pControl = new PrintableControl(screen,
				control.getLabel(), this.printTeacherAttr.isStudentNameVisible(), 0);
		this.printableControlList.add(pControl);
	}

	/**
	 * Each flag combination chooses a filter. If both flags are false, every control is added. In
	 * the logged-in branch, cIsLoggedIn is true when the screen has no node ID.
	 */
	private void createSelectedLoginControl(boolean isSelected, boolean isLoggedIn) {
		this.removeAllControls();
		for (CapturedScreenControl control : capturedScreenList) {
			CapturedScreen screen = control.getScreen();
			boolean cIsSelected = control.isSelected();
			boolean cIsLoggedIn = screen.getNodeID() == null;

			if (isSelected && isLoggedIn) {
				if (cIsSelected && isLoggedIn) {
					this.addInControlList(control);
				}
			} else if (isSelected && isLoggedIn == false) {
				if (cIsSelected) {
					this.addInControlList(control);
				}
			} else if (isSelected == false && isLoggedIn) {
				if (cIsLoggedIn)
					this.addInControlList(control);
			} else {
				addInControlList(control);
			}
		}
	}
	private void removeAllControls () {
		try {
			this.printableControlList.clear();
		} catch (Exception e) {
			LOG.fine("Exception: "+e.toString()+" occured while removing all controls from printing.");
		}
	}
	private synchronized void createAll() {
		this.removeAllControls();
		for (CapturedScreenControl control : capturedScreenList) {
			addInControlList(control);
		}
	}

	/**
	 * Grows the cell in fixed ratio steps, 3:2 or 4:3 for device type 0, until a page of images no
	 * longer fits, then steps back once. A page with no usable area gives a zero image size, and
	 * the layout origin is left as it was.
	 */
	private void calculatePrintInformation(PageFormat pageFormat) {
		// calculate each image size: if no of columns increased by one then dimension of image will reduce.
		int totalImages = printTeacherAttr.getImagePerPage();
		boolean isLoop = true;
		int imgWidth = 3;

		int imgHeight = 2;
		int imgWidthIncr = 3;
		int imgHeightIncr = 2;
		int middleGap = this.ctrlMiddleGap;
		int labelGap = middleGap;

		if (bIsNameVisible) {
			// This 14-point allowance is the room for the name line under each image.
			// drawPrintableControl reserves the same amount.
			labelGap = labelGap + 14; //need to change when other font family comes
		}

		// device type 0 uses a 4:3 image ratio
		if(deviceType == 0 ) {
			imgWidth = 4;
			imgHeight = 3;
			imgWidthIncr = 4;
			imgHeightIncr = 3;
		}
		imgWidth = imgWidth + middleGap * 2;
		imgHeight = imgHeight + middleGap + labelGap;
		//The page width and height we get after setting attributes in printer dialog, so the starting point of axis for
		//drawing is simply the left align and top, and then simply start drawing the images.

		int offsetLeftFromPage = this.printPrinterAttr.getPageAlign().getLeft();
		int offsetRightFromPage = this.printPrinterAttr.getPageAlign().getRight();

		int headerHeight;
		int footerHeight;
		if (headerSection.isVisible()) {
			headerHeight = max(printPrinterAttr.getPageAlign().getTop(),headerSection.getSectionSize().height);
		}
		else // leaving a gap for top of page align.
			headerHeight = printPrinterAttr.getPageAlign().getTop();

		if (footerSection.isVisible()) {
			footerHeight =max(printPrinterAttr.getPageAlign().getBottom(), footerSection.getSectionSize().height);
		}
		else
			footerHeight = printPrinterAttr.getPageAlign().getBottom();

		double pageWidth = pageFormat.getWidth() - offsetLeftFromPage - offsetRightFromPage;
		double pageHeight = pageFormat.getHeight() - headerHeight - footerHeight;
		if (pageWidth <=0 || pageHeight <=0) {
			LOG.severe("Page Width And Height values is: pageWidth = "+pageWidth+" pageHeight = "+pageHeight);
			imageSize.width = 0;
			imageSize.height = 0;
		} else {
			double totalWidth;
			double totalHeight;
			LOG.finest("PageWidth and Height are non-zero.");
			// Each pass lays the cells out row by row at the current size. When the width would
			// overflow, it starts a new row with that cell and adds one row to the height.
			while(isLoop) {
				totalWidth = middleGap; 
				totalHeight = this.ctrlMiddleGap + imgHeight;

				for (int i = 0 ; i < totalImages ; i++) {
					totalWidth = totalWidth + imgWidth + middleGap;
					if (totalWidth >= pageWidth) {
						totalWidth = imgWidth + middleGap*2;
						totalHeight = totalHeight + imgHeight + middleGap;
						continue; // start from new line;
					}
				}
				if (totalHeight >= pageHeight || totalWidth >= pageWidth) { //images no longer fit, step back to the last fitting size
					imgWidth = imgWidth - imgWidthIncr;
					imgHeight = imgHeight - imgHeightIncr;
					isLoop = false;
					LOG.finest("Calculated ");
				} else {
					imgWidth = imgWidth+imgWidthIncr;
					imgHeight += imgHeightIncr;
				}
			}
			this.imageSize.width = imgWidth;
			this.imageSize.height = imgHeight;
			LOG.finest("Each printing image width and Height is calculated");
			initImageX = offsetLeftFromPage; //for tracking space to be alloted to each images
			initImageY = headerHeight;
			drawCalImageAreaWidth = pageWidth;
			drawCalImageAreaHeight = pageHeight;
		}
	}

	private int max(int a, int b) {
		if (a > b)
			return a;
		return b;
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Draws one page. The shared layout fields in PrintManager are read at print time, and the
	 * page number is kept for the footer.
	 */
	class Document implements Printable, ImageObserver {

		private final int pageNumber;
		private final int leftGap ;
		private final int rightGap ;
		private final int topGap ;
		private int bottomGap ; 
		private final int startIndex;
		private final int endIndex;

		public Document(int s, int e, int page) {
			startIndex = s;
			endIndex = e;
			pageNumber = page;
			leftGap = ctrlMiddleGap;
			rightGap = ctrlMiddleGap;


			bottomGap = ctrlMiddleGap;
			topGap = ctrlMiddleGap;
		}

		@Override
		public int print(Graphics g, PageFormat pageFormat, int page)
				throws PrinterException {

			Graphics2D g2d = (Graphics2D) g;


			// The header is drawn before the image area, because drawCalcImages translates the
			// graphics origin and that translation is never undone.
			if (headerSection.isVisible()) {
				drawHeaderSection(g2d, pageFormat);
			}

			drawCalcImages(g2d, pageFormat);

			if (footerSection.isVisible())
				drawFooterSection(g2d, pageFormat, pageNumber);

			return Printable.PAGE_EXISTS;
		}


		private void drawHeaderSection(Graphics2D g2d, PageFormat pageFormat) {
			//here we will draw the header content for printing
			String pageName = headerSection.getStrClassName();

			if (pageName.length() !=0) {

				Font font = g2d.getFont();
				Font newFont = font.deriveFont(12f);
				g2d.setFont(newFont);

				Rectangle2D b = g2d.getFontMetrics().getStringBounds(pageName, g2d);
				int startX = (int)(printPrinterAttr.getPageAlign().getLeft()+(drawCalImageAreaWidth - b.getWidth())/2);
				int startY = (int)headerSection.getSectionSize().getHeight()-(int)b.getHeight();

				if (startX < 0 || startY < 0) {
					startX = 0;
					startY = 0;
					LOG.log(Level.WARNING, "Header start point ("+startX+","+startY+")");
				}

				g2d.drawString(pageName, startX, startY);
				g2d.setFont(font);
			}
		}

		private void drawCalcImages(Graphics2D g2d, PageFormat pageFormat) {
			double drawRectWidth = drawCalImageAreaWidth;
			double drawRectheight = drawCalImageAreaHeight;

			g2d.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
			g2d.setPaint(Color.black);
			g2d.drawRect(initImageX , initImageY, (int)drawRectWidth, (int)drawRectheight);

			double px = initImageX + ctrlMiddleGap;
			double py = initImageY + ctrlMiddleGap;
			for (int i = startIndex; i <= endIndex; i++) {
				drawPrintableControl(g2d, px, py, i);
				px = px + imageSize.width + ctrlMiddleGap;
				// Wraps to a new row when the next cell would cross the right edge of the drawing
				// area, which is inset by one gap.
				if (px + imageSize.width > (drawCalImageAreaWidth + initImageX - ctrlMiddleGap)) {
					px = initImageX + ctrlMiddleGap;
					py = py + imageSize.height+ ctrlMiddleGap;
				}
			}

		}



		private void drawPrintableControl(Graphics2D g2d, double px, double py, int i) {

			PrintableControl pioc = printableControlList.get(i);

			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);	

			if (pioc.isHasErrored()) {
				Color old = g2d.getColor();
				g2d.setColor(GuiUtils.WARNING_COLOR);
				g2d.fillRect((int)px, (int)py, imageSize.width - 1, imageSize.height - 1);
				g2d.setColor(old);
			}

			g2d.drawRect((int)px, (int)py, imageSize.width - 1, imageSize.height - 1);
			// bottomGap is reset for every control, because it grows by the name line only when
			// that control shows a name.
			bottomGap = ctrlMiddleGap;
			if (pioc.isNameVisible()) {
				bottomGap = bottomGap + 14;
			}

			Image img = pioc.getLastGoodScreenImage();
			if (img != null) {
				// The last good image is drawn first. While a capture is still loading, the
				// current screen image is drawn on top of it.
				g2d.drawImage(img, leftGap + (int)px, topGap + (int)py, imageSize.width - rightGap - leftGap, imageSize.height - bottomGap - topGap, this);
			}

			Image screenImg = pioc.getScreenImage();
			if (!pioc.isLoaded() && screenImg != null) {
				g2d.drawImage(screenImg, leftGap + (int)px, topGap + (int)py, imageSize.width - rightGap - leftGap, imageSize.height - bottomGap - topGap, this);
			}

			String sStatus = null;
			// A status text is shown only when there is no last good image. Capturing takes
			// precedence over error, and error over not logged in.
			if (img == null) {
				if (!pioc.isLoaded() && pioc.getNodeID() != null) {
					sStatus = mResourceManager.lookupMessage("screenCapture.capturing");
				} else if (pioc.isHasErrored()) {
					sStatus = mResourceManager.lookupMessage("screenCapture.error");
				} else if (pioc.getNodeID() == null) {
					sStatus = mResourceManager.lookupMessage("screenCapture.notLoggedIn");
				}
			}

			if (sStatus != null) {
				g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
				int iStringWidth = (int) (g2d.getFontMetrics()).getStringBounds(sStatus, g2d).getWidth();
				g2d.drawString(sStatus, (int)px + ( imageSize.width / 2 - iStringWidth / 2), (int)py + imageSize.height / 2);
			}
			// building the text and printing the name
			if (pioc.isNameVisible()) {
				drawStudentName(g2d, i, (int)px, (int)py);
			}
		}

		private void drawStudentName(Graphics g, int i, int px, int py) {
			PrintableControl printableControl = printableControlList.get(i);
			int iStringWidth = 0;
			int iStringHeight = 0;
			g.setFont(g.getFont().deriveFont(12f));
			FontMetrics metrics = g.getFontMetrics();
			if (printableControl.getName() != null) {
				Rectangle2D b = metrics.getStringBounds(printableControl.getName(), g);
				String s = printableControl.getName();
				// Names wider than the cell minus a 20-point margin are cut short with an
				// ellipsis.
				if (b.getWidth() > (imageSize.width - 20)) {
					s = getBestFitString(imageSize.width - 20, g, printableControl.getName());
					b = metrics.getStringBounds(s, g);
				}
				iStringWidth = (int)(((imageSize.width - b.getWidth()))/2);
				iStringHeight = (int) ((imageSize.height - bottomGap) + b.getHeight()/2 + topGap);
				g.drawString(s, px + iStringWidth, py +  iStringHeight);
			}

		}

		/**
		 * Removes two characters per pass until the text with "..." fits. If the string runs out
		 * first, the exception is caught and the last result that was built is returned.
		 */
		private String getBestFitString(int width, Graphics g, String s) {
			String result = s + "...";
			Rectangle2D b;
			FontMetrics metrics = g.getFontMetrics();
			try {
				do {
					s = s.substring(0, s.length() - 2);
					result = s + "...";
					b = metrics.getStringBounds(result, g);
				} while (b.getWidth() > width);
			} catch (StringIndexOutOfBoundsException e) {
				LOG.log(Level.INFO,"Error getting best fit string", e);
			}
			return result;
		}

		/**
		 * Method to draw footer.
		 * @param g2d Graphics 
		 * @param pageFormat - 
		 * @param pageNo
		 */
		private void drawFooterSection(Graphics2D g2d, PageFormat pageFormat, int pageNo) {
			// Page numbers start at 1 when shown. The date is printed at the bottom left and the
			// number at the bottom right, 30 points below the image area.
			String currPage = Integer.toString(pageNo+1);
			String modifiedDate = getLocalizedDate();
			int posy = (int)(initImageY+drawCalImageAreaHeight+30);
			int posx =(int)(initImageX+drawCalImageAreaWidth);
			int gap =10;
			int posx1 = posx-gap;
			g2d.drawString(modifiedDate,initImageX+gap,posy);
			g2d.drawString(currPage,posx1,posy);

		}

		@Override
		public boolean imageUpdate(Image img, int infoflags, int x, int y,
				int width, int height) {
			// Returning false tells the image loader that no further updates are wanted for images
			// drawn here.
			return false;
		}
		private String getLocalizedDate() {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
					Locale.getDefault());
			Date date = new Date();
			return df.format(date);
		}
	}

	public void setDialogIcon(Image img) {
		dialogIcon = img;		
	}
}
