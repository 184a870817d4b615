package me.dm7.barcodescanner.zbar;

public final class R {
	public static final class attr {
		public static final int borderAlpha = 2130772250;
		public static final int borderColor = 2130772243;
		public static final int borderLength = 2130772246;
		public static final int borderWidth = 2130772245;
		public static final int cornerRadius = 2130772248;
		public static final int finderOffset = 2130772251;
		public static final int laserColor = 2130772242;
		public static final int laserEnabled = 2130772241;
		public static final int maskColor = 2130772244;
		public static final int roundedCorner = 2130772247;
		public static final int shouldScaleToFill = 2130772240;
		public static final int squaredFinder = 2130772249;
	}
	public static final class color {
		public static final int viewfinder_border = 2131624142;
		public static final int viewfinder_laser = 2131624143;
		public static final int viewfinder_mask = 2131624144;
	}
	public static final class integer {
		public static final int viewfinder_border_length = 2131427328;
		public static final int viewfinder_border_width = 2131427329;
	}
	public static final class styleable {
		public static final int[] BarcodeScannerView = { 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251 };
		public static final int BarcodeScannerView_borderAlpha = 10;
		public static final int BarcodeScannerView_borderColor = 3;
		public static final int BarcodeScannerView_borderLength = 6;
		public static final int BarcodeScannerView_borderWidth = 5;
		public static final int BarcodeScannerView_cornerRadius = 8;
		public static final int BarcodeScannerView_finderOffset = 11;
		public static final int BarcodeScannerView_laserColor = 2;
		public static final int BarcodeScannerView_laserEnabled = 1;
		public static final int BarcodeScannerView_maskColor = 4;
		public static final int BarcodeScannerView_roundedCorner = 7;
		public static final int BarcodeScannerView_shouldScaleToFill = 0;
		public static final int BarcodeScannerView_squaredFinder = 9;
	}
}
