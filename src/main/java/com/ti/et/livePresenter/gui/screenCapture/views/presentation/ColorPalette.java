/*
 * Builds and holds a color lookup table as four parallel byte arrays (red, green, blue, alpha),
 * one entry per palette index. createColorPalette picks a table by mode code: gray ramps, a 5-6-5
 * split of 16-bit values, or an 8-bit bit-split table with fifteen entries overwritten by fixed
 * colors. setColorPalette instead loads the table from packed bytes. getColor turns an index into
 * a packed int, and getByteArray flattens the table back to bytes, both through
 * ByteOperationsUtil. Each rebuild replaces all four arrays, so arrays taken earlier from the
 * getters keep the old values.
 */
package com.ti.et.livePresenter.gui.screenCapture.views.presentation;

public class ColorPalette {
	/**
	 * Number of palette entries. createColorPalette sets it before calling the array builders,
	 * because they size their arrays from it; setColorPalette derives it from the input length.
	 */
	private int noOfColors;
	/**
	 * Mode codes accepted by createColorPalette and reported by getCurrentMode. Code 5 is not
	 * listed, so it falls to the default case and clears the palette.
	 */
	public static final int COLOR_PALETTE_MONOCHROME_1BIT  = 0 ;
	public static final int COLOR_PALETTE_GRAYSCALE_4BIT   = 1 ;
	public static final int COLOR_PALETTE_COLORED_4BIT     = 2 ;
	public static final int COLOR_PALETTE_GRAYSCALE_8BIT   = 3 ;
	public static final int COLOR_PALETTE_COLOR_8BIT       = 4 ;   //233
	public static final int COLOR_PALETTE_COLOR_16BIT      = 6 ;


	public static final int BIT_PER_PIXEL_ONE     =  1 ;		// 1 bits per pixel.
	public static final int BIT_PER_PIXEL_FOUR    =  4 ;		// 4 bits per pixel.
	public static final int BIT_PER_PIXEL_EIGHT   =  8 ;		// 8 bits per pixel.
	public static final int BIT_PER_PIXEL_SIXTEEN =  16;		// 16 bits per pixel.

	/**
	 * Fixed 0xRRGGBB colors written over entries of the 8-bit table by set8bitColor233; for
	 * example, NSPIRE_RED 16711680 is 0xFF0000.
	 */
	public static final int NSPIRE_DARKBLUE      = 128     ;
	public static final int NSPIRE_BLUE          = 255     ;
	public static final int NSPIRE_BROWN         = 10040064;
	public static final int NSPIRE_RED           = 16711680;
	public static final int NSPIRE_PINK          = 16711935;
	public static final int NSPIRE_GREEN         = 32768   ;
	public static final int NSPIRE_DODGER_BLUE   = 2003199 ;
	public static final int NSPIRE_LIGHTBROWN    = 16750899;
	public static final int NSPIRE_YELLOW        = 16776960;
	public static final int NSPIRE_WHITE         = 16777215;
	public static final int NSPIRE_GRAY1         = 14737632; //e0 e0 e0 
	public static final int NSPIRE_GRAY2         = 12632256; //c0 c0 c0 
	public static final int NSPIRE_GRAY3         = 8947848 ; //88 88 88
	public static final int NSPIRE_GRAY4         = 5592405 ; //55 55 55 
	public static final int NSPIRE_BLACK         = 0       ;
		
	/**
	 * Palette indexes in the 8-bit table that receive the NSPIRE color of the same name.
	 */
	public static final int COLORPICKER_DARKBLUE    =  3  ;
	public static final int COLORPICKER_BLUE        =  7  ;
	public static final int COLORPICKER_BROWN       =  136;
	public static final int COLORPICKER_RED         =  192;
	public static final int COLORPICKER_PINK        =  199;
	public static final int COLORPICKER_GREEN       =  24 ;
	public static final int COLORPICKER_DODGER_BLUE =  39 ;
	public static final int COLORPICKER_LIGHTBROWN  =  225;
	public static final int COLORPICKER_YELLOW      =  248;
	public static final int COLORPICKER_WHITE       =  255;
	public static final int COLORPICKER_GRAY1       =  246;
	public static final int COLORPICKER_GRAY2       =  173;
	public static final int COLORPICKER_GRAY3       =  164;
	public static final int COLORPICKER_GRAY4       =  82 ;
	public static final int COLORPICKER_BLACK       =  0  ;

	
	/**
	 * Parallel arrays indexed by palette entry. All four are null until a palette is built, and
	 * again after an unknown mode.
	 */
	private byte[] colorR = null;
	private byte[] colorG = null;
	private byte[] colorB = null;
	private byte[] colorA = null;
	/**
	 * -1 means no mode is set; setColorPalette leaves this unchanged.
	 */
	private int currentMode = -1;

	/**
	 * Empty palette: getColor returns -1 until a table is built.
	 */
	public ColorPalette() {
		noOfColors=0;
		colorR=null;
		colorG=null;
		colorB=null;
		colorA=null;
		currentMode=-1;
	}
	public ColorPalette(int mode){
		createColorPalette(mode);
	}
	/**
	 * Despite the parameter name, this takes a mode code, not a bit depth: 4 builds the 256-entry
	 * 8-bit color table and 6 the 65536-entry 16-bit table. noOfColors must be set before each
	 * builder runs, since the builders size their arrays from it.
	 */
	public void createColorPalette(int bitsPerPix){
		switch(bitsPerPix){
		case 0:
			noOfColors=2;
			currentMode = COLOR_PALETTE_MONOCHROME_1BIT;
			setMonochromePalette();
			break;
		case 1:
			noOfColors=(int) Math.pow(2,4);	
			currentMode = COLOR_PALETTE_GRAYSCALE_4BIT;
			set16GrayScaleColors();
			break;
		case 2:
			noOfColors=(int) Math.pow(2,4);
			currentMode = COLOR_PALETTE_COLORED_4BIT;
			set16Colors();
			break;
		case 3:
			noOfColors=(int) Math.pow(2,8);
			set256GrayScaleColors();
			currentMode = COLOR_PALETTE_GRAYSCALE_8BIT;
			break;
		case 4:
			noOfColors=(int) Math.pow(2,8);
			set8bitColor233();
			currentMode = COLOR_PALETTE_COLOR_8BIT;
			break;
		case 6:	
			noOfColors=(int) Math.pow(2,16);
			currentMode = COLOR_PALETTE_COLOR_16BIT;
			set16bitColor565();
			break;
		default :
			noOfColors = 0;
			colorR=null;
			colorG=null;
			colorB=null;
			colorA=null;
			currentMode = -1;
			break;
		}
	}	
	/**
	 * Entry 0 is black with alpha 0; entry 1 is white with alpha 0xFF.
	 */
	private void setMonochromePalette(){
		
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		this.colorR[0] = 0;
		this.colorG[0] = 0;
		this.colorB[0] = 0;
		this.colorA[0] = 0;
		this.colorR[1] = (byte)0xFF;
		this.colorG[1] = (byte)0xFF;
		this.colorB[1] = (byte)0xFF;
		this.colorA[1] = (byte) 0xFF;
	}
	private void set16GrayScaleColors(){
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		int i=0;
		byte gray=0;
		while(i<this.noOfColors){
			colorR[i]=gray;
			colorG[i]=gray;
			colorB[i]=gray;
			colorA[i]=(byte) 0xFF;
			i++;
			// The step is 16 because noOfColors is 16 here, so the grays run 0, 16, ..., 240.
			// Values of 128 and above wrap in the byte but keep their bit pattern, so 240 is
			// stored as 0xF0.
			gray+=this.noOfColors;
		}
	}

	/**
	 * Builds the same 16-step gray ramp as the grayscale 4-bit mode.
	 */
	private void set16Colors(){
		set16GrayScaleColors();
	}
	private void set256GrayScaleColors(){
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		int i=0;
		byte gray=0;
		while(i<this.noOfColors){
			colorR[i]=gray;
			colorG[i]=gray;
			colorB[i]=gray;
			colorA[i]=(byte) 0xFF;
			i++;
			// Byte arithmetic wraps from 127 to -128, which is still the bit pattern 0x80, so
			// entries 0..255 hold gray levels 0x00..0xFF.
			gray++;
		}
	}
	private void set16bitColor565(){
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		// Each index is read as a 16-bit 5-6-5 value, and the masks and shifts move each field to
		// the top bits of its byte, leaving the low bits zero. For example, i = 0xFFFF gives R
		// 0xF8, G 0xFC, B 0xF8, and i = 0x07E0 gives R 0, G 0xFC, B 0.
		for(int i=0;i<this.noOfColors;i++){
			this.colorA[i]=(byte) 0xFF;
			this.colorR[i]=(byte) ((i&0xF800)>>8);
			this.colorG[i]=(byte) ((i&0x07E0)>>3);
			this.colorB[i]=(byte) ((i&0x001F)<<3);
		}
	}
	/**
	 * 888 mode of operation: the Red color is saved on Bits: 23,22,21,20,19,18,17,16 (i.e. Byte 2nd)
	 * @param color
	 * @return
	 */
	byte getRGB888Red(int color){return (byte) ((color>>16)&0xFF);};
	/**
	 * 888 mode of operation: the Green color is saved on Bits: 15,14,13,12,11,10,9,8 (i.e. Byte 1st)
	 * @param color
	 * @return
	 */
	byte getRGB888Green(int color){return (byte) ((color>>8)&0xFF);};
	/**
	 * 888 mode of operation: the Blue color is saved on Bits: 7,6,5,4,3,2,1,0 (i.e. Byte 0th)
	 * @param color
	 * @return
	 */
	byte getRGB888Blue(int color){return (byte) ((color)&0xFF);};
	private void set8bitColor233(){
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		// Index bits 7-6 land at the top of blue, bits 5-3 at the top of green and bits 2-0 at the
		// top of red, with the remaining low bits set to 1. For example, i = 0 gives B 0x3F, G
		// 0x1F, R 0x1F, and i = 0xFF gives 0xFF in all three.
		for(int i=0;i<this.noOfColors;i++){
			this.colorA[i]=(byte) 0xFF;
			this.colorB[i]=(byte) (i|0x3F);
			this.colorG[i]=(byte) ((i<<2)|0x1F);
			this.colorR[i]=(byte) ((i<<5)|0x1F);
		}
		// Overwrites fifteen entries with fixed colors. The red byte of each NSPIRE value goes to
		// colorB and the blue byte to colorR; for example, entry 7 (COLORPICKER_BLUE) with
		// NSPIRE_BLUE 0x0000FF gets colorB 0, colorG 0, colorR 0xFF.
		colorB[COLORPICKER_DARKBLUE     ] =getRGB888Red(    NSPIRE_DARKBLUE     ); colorG[COLORPICKER_DARKBLUE     ] =getRGB888Green(  NSPIRE_DARKBLUE     ); colorR[COLORPICKER_DARKBLUE     ] = getRGB888Blue( NSPIRE_DARKBLUE     );
		colorB[COLORPICKER_BLUE         ] =getRGB888Red(    NSPIRE_BLUE         ); colorG[COLORPICKER_BLUE         ] =getRGB888Green(  NSPIRE_BLUE         ); colorR[COLORPICKER_BLUE         ] = getRGB888Blue( NSPIRE_BLUE         );
		colorB[COLORPICKER_BROWN        ] =getRGB888Red(    NSPIRE_BROWN        ); colorG[COLORPICKER_BROWN        ] =getRGB888Green(  NSPIRE_BROWN        ); colorR[COLORPICKER_BROWN        ] = getRGB888Blue( NSPIRE_BROWN        );
		colorB[COLORPICKER_RED          ] =getRGB888Red(    NSPIRE_RED          ); colorG[COLORPICKER_RED          ] =getRGB888Green(  NSPIRE_RED          ); colorR[COLORPICKER_RED          ] = getRGB888Blue( NSPIRE_RED          );
		colorB[COLORPICKER_PINK         ] =getRGB888Red(    NSPIRE_PINK         ); colorG[COLORPICKER_PINK         ] =getRGB888Green(  NSPIRE_PINK         ); colorR[COLORPICKER_PINK         ] = getRGB888Blue( NSPIRE_PINK         );
		colorB[COLORPICKER_GREEN        ] =getRGB888Red(    NSPIRE_GREEN        ); colorG[COLORPICKER_GREEN        ] =getRGB888Green(  NSPIRE_GREEN        ); colorR[COLORPICKER_GREEN        ] = getRGB888Blue( NSPIRE_GREEN        );
		colorB[COLORPICKER_DODGER_BLUE  ] =getRGB888Red(    NSPIRE_DODGER_BLUE  ); colorG[COLORPICKER_DODGER_BLUE  ] =getRGB888Green(  NSPIRE_DODGER_BLUE  ); colorR[COLORPICKER_DODGER_BLUE  ] = getRGB888Blue( NSPIRE_DODGER_BLUE  );
		colorB[COLORPICKER_LIGHTBROWN   ] =getRGB888Red(    NSPIRE_LIGHTBROWN   ); colorG[COLORPICKER_LIGHTBROWN   ] =getRGB888Green(  NSPIRE_LIGHTBROWN   ); colorR[COLORPICKER_LIGHTBROWN   ] = getRGB888Blue( NSPIRE_LIGHTBROWN   );
		colorB[COLORPICKER_YELLOW       ] =getRGB888Red(    NSPIRE_YELLOW       ); colorG[COLORPICKER_YELLOW       ] =getRGB888Green(  NSPIRE_YELLOW       ); colorR[COLORPICKER_YELLOW       ] = getRGB888Blue( NSPIRE_YELLOW       );
		colorB[COLORPICKER_WHITE        ] =getRGB888Red(    NSPIRE_WHITE        ); colorG[COLORPICKER_WHITE        ] =getRGB888Green(  NSPIRE_WHITE        ); colorR[COLORPICKER_WHITE        ] = getRGB888Blue( NSPIRE_WHITE        );
		colorB[COLORPICKER_GRAY1        ] =getRGB888Red(    NSPIRE_GRAY1        ); colorG[COLORPICKER_GRAY1        ] =getRGB888Green(  NSPIRE_GRAY1        ); colorR[COLORPICKER_GRAY1        ] = getRGB888Blue( NSPIRE_GRAY1        );
		colorB[COLORPICKER_GRAY2        ] =getRGB888Red(    NSPIRE_GRAY2        ); colorG[COLORPICKER_GRAY2        ] =getRGB888Green(  NSPIRE_GRAY2        ); colorR[COLORPICKER_GRAY2        ] = getRGB888Blue( NSPIRE_GRAY2        );
		colorB[COLORPICKER_GRAY3        ] =getRGB888Red(    NSPIRE_GRAY3        ); colorG[COLORPICKER_GRAY3        ] =getRGB888Green(  NSPIRE_GRAY3        ); colorR[COLORPICKER_GRAY3        ] = getRGB888Blue( NSPIRE_GRAY3        );
		colorB[COLORPICKER_GRAY4        ] =getRGB888Red(    NSPIRE_GRAY4        ); colorG[COLORPICKER_GRAY4        ] =getRGB888Green(  NSPIRE_GRAY4        ); colorR[COLORPICKER_GRAY4        ] = getRGB888Blue( NSPIRE_GRAY4        );
		colorB[COLORPICKER_BLACK        ] =getRGB888Red(    NSPIRE_BLACK        ); colorG[COLORPICKER_BLACK        ] =getRGB888Green(  NSPIRE_BLACK        ); colorR[COLORPICKER_BLACK        ] = getRGB888Blue( NSPIRE_BLACK        );
	}
	/**
	 * Reads packed 4-byte groups in blue, green, red, alpha order, and ignores trailing bytes
	 * beyond a multiple of four. For example, {0x10, 0x20, 0x30, 0x40} gives one entry with R
	 * 0x30, G 0x20, B 0x10, A 0x40. currentMode is not updated.
	 */
	public void setColorPalette(byte[] param){
		this.noOfColors=param.length/4;
		this.colorR = new byte[this.noOfColors];
		this.colorG = new byte[this.noOfColors];
		this.colorB = new byte[this.noOfColors];
		this.colorA = new byte[this.noOfColors];
		int i=0;
		int pos=0;
		while(i<this.noOfColors){
			colorR[i]=param[pos+2];
			colorG[i]=param[pos+1];
			colorB[i]=param[pos  ];
			colorA[i]=param[pos+1+2];
			i++;
			pos+=4;
		}
	}
	
	/**
	 * Returns the pixel value used in the pixelArray
	 * @param value is the index to the color palette
	 * @return an int that contains the pixel value used in the pixelArray
	 */
	public int getColor(int value){
		// Returned unchanged when value is not below the table size.
		int color = 0xFFFFFFFF;
	
		// Returns -1 for an unbuilt palette.
		if (colorR == null || colorG == null || colorB == null || colorA == null)
			return -1;
		
		if (colorA.length>value){
			byte[] param = new byte[4];
			param[0]=colorR[value];
			param[1]=colorG[value];
			param[2]=colorB[value];
			param[3]=colorA[value];

			// dWordToInt treats param[0] as the low byte, so the result is A<<24 | B<<16 | G<<8 |
			// R; for example, monochrome entry 0 gives 0 and entry 1 gives 0xFFFFFFFF.
			color = ByteOperationsUtil.dWordToInt(param);
		}
		return color;
	}
	
	public byte[] getByteArray(){
		// Writes four bytes per entry in R, G, B, A order, which differs from the B, G, R, A order
		// setColorPalette reads. With zero entries the result is an empty array.
		byte[] paletteArray = new byte[this.noOfColors*4];
		int pos=0;
		byte[] paletteColor;
		
		for(int i=0;i<this.noOfColors;i++){
			paletteColor = new byte[4];
			paletteColor[0]=this.colorR[i];
			paletteColor[1]=this.colorG[i];
			paletteColor[2]=this.colorB[i];
			paletteColor[3]=this.colorA[i];
			pos = i*4;
			ByteOperationsUtil.copyBytesToPos(4, pos, paletteColor, paletteArray);
		}
		return paletteArray;
	}
	public int getCurrentMode() {
		return currentMode;
	}
	public int getNoOfColors() {
		return noOfColors;
	}
	public void setNoOfColors(int noOfColors) {
		// The arrays are not resized. getByteArray reads this many entries from them, so the value
		// must stay within their length.
		this.noOfColors = noOfColors;
	}
	public int getSize() {
		// Total bytes across the four arrays, four per entry; the palette must already be built.
		return colorR.length+colorG.length+colorB.length+colorA.length;
	}
	public byte[] getColorR() {
		return colorR;
	}
	public byte[] getColorG() {
		return colorG;
	}
	public byte[] getColorB() {
		return colorB;
	}
	public byte[] getColorA() {
		return colorA;
	}

}
