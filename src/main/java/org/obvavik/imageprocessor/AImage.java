/*
 * Holds a grayscale image as a double matrix indexed [row][column], together with a bit depth, and
 * offers filtering, thresholding, histogram, region-growing and pixel-wise combination operations
 * on it. Most reads go through getRC, which returns a fixed border value for out-of-range
 * coordinates or clamps to the nearest edge when the border is -1.0. Most writes go through setRC,
 * which ignores coordinates outside the matrix. Some operations replace or edit matrix in place,
 * while others build and return a new AImage from a copy. Binary images use 255 for foreground and
 * 0 for background, and region filling temporarily marks visited pixels with 127. Points passed to
 * the region methods carry the row in x and the column in y.
 */
package org.obvavik.imageprocessor;

import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import org.obvavik.mathprocessor.BasicMath;

public class AImage {

	/**
	 * Every method takes the width from matrix[0].length, so the matrix needs at least one row and
	 * rows of equal length.
	 */
	double[][] matrix = null;
	/**
	 * Bits per pixel; getTotalIntensities derives the number of grey levels from it, so 8 gives
	 * 256 levels.
	 */
	int depth = 0;
	
	public enum CONNECTIVITY {Four, Eight};
	
	public AImage(int nRows, int nCols, int bitDepth){
		depth=bitDepth;
		matrix = new double[nRows][nCols];
	}
	
	/**
	 * Deep copy, so later edits to either image do not affect the other; filters that must read
	 * unmodified input, such as sauvolaThresholding, depend on this.
	 */
	public AImage(AImage otherAI){
		
		depth=otherAI.depth;
		
		matrix = new double[otherAI.matrix.length][otherAI.matrix[0].length];
		
		for(int r=0;r<otherAI.matrix.length;r++){
			for(int c=0;c<otherAI.matrix[0].length;c++){
				matrix[r][c]=otherAI.matrix[r][c];
			}
		}
	}
	
	public AImage(int[][] mx, int bitDepth){
		depth=bitDepth;
		
		matrix = new double[mx.length][mx[0].length];
		
		for(int r=0;r<mx.length;r++){
			for(int c=0;c<mx[0].length;c++){
				matrix[r][c]=mx[r][c];
			}
		}
	}
	
	public AImage(double[][] mx, int bitDepth){
		depth=bitDepth;
		matrix = new double[mx.length][mx[0].length];
		
		for(int r=0;r<mx.length;r++){
			// Each row is copied, so the caller's array is not shared with this image.
			System.arraycopy(mx[r], 0, matrix[r], 0, mx[0].length);
		}
	}
	
	public double getTotalIntensities(){
		return Math.pow(2, depth);
	}
	
	
	/**
	 * Returns the internal array itself, so writes through it change this image.
	 */
	public double[][] getMatrix(){
		return matrix;
	}
	
	public int height(){
		return matrix.length;
	}
	
	public int width(){
		return matrix[0].length;
	}
    
    //maps from 0 to 1
	public AImage getNormMaxMin(){	
		

		// Two passes: the first finds min and max, the second maps each value v to
		// (v-min)/(max-min); with values 10..50, the value 30 becomes 0.5. The result is tagged
		// depth 8 whatever this image's depth is.
		double max = Double.MIN_VALUE, min = Double.MAX_VALUE;
	
		double[][] newMx = new double[matrix.length][matrix[0].length];
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			if(matrix[r][c] > max) max = matrix[r][c];
			if(matrix[r][c] < min) min = matrix[r][c];
		}
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			newMx[r][c] = (matrix[r][c]-min)/(max-min) ;//make sure the intensity range is correct!
		}
		
		return new AImage(newMx, 8);
	}
	
	public AImage getScaledAImage(double scaleFactor){
		
		// The output size is the rounded product, so 100x60 at scale 0.5 gives 50x30.
		double[][] tmpMx = new double[(int)Math.round(matrix.length*scaleFactor)][(int)Math.round(matrix[0].length*scaleFactor)];

        //--------- map coordinate of the scaled image back to that of the original image
		for(int r=0;r<tmpMx.length;r++)
		for(int c=0;c<tmpMx[0].length;c++){

			// Pixel centres are aligned rather than corners; at scale 2, r=0 gives u=-0.25 and r=3
			// gives u=1.25.
			double u = (r+0.5)/scaleFactor-0.5, v = (c+0.5)/scaleFactor-0.5;//back coordinates
			//limiting the coordinates to avoid interpolation problems
			if(u<0.0) u=0.0;
			// Only negative coordinates are clamped here; overruns past the last row or column are
			// absorbed by getRC's edge clamping in bilinearInterp.
			if(v<0.0) v=0.0;
			
			tmpMx[r][c]=bilinearInterp(u,v);
			
		}
		return new AImage(tmpMx,depth);
		
	}
	
	/********************************************************************************************/
	//u is referenced as the row coordinate and v is referenced as the column coordinate in matrices
	public double bilinearInterp(double u, double v) {
		
		// Casting truncates toward zero, which equals floor for the non-negative coordinates
		// getScaledAImage passes.
		int r0 = (int)u;
		int c0 = (int)v;
		
		double dr = u-r0, dc = v-c0;
		
		// The corners are taken clockwise from the top-left, and border -1.0 repeats edge pixels.
		// For u=1.25, v=0.5: r0=1, c0=0, dc=0.5 blends columns 0 and 1 in rows 1 and 2, then
		// dr=0.25 weights row 1 by 0.75 and row 2 by 0.25.
		double val1 = getRC(r0,c0,-1.0), val2 = getRC(r0,c0+1,-1.0), val3 = getRC(r0+1,c0+1,-1.0), val4 = getRC(r0+1,c0,-1.0);
				
		//linearly interpolate twice, once with respect to v, the second time with respect to u
		double biLinInterp = linearInterp(
				linearInterp(val1, val2, dc), 
				linearInterp(val4, val3, dc),
				dr);		
		
		return biLinInterp;
		
	}
	//linearly interpolate between val1 and val2 depending on the displacement
	private double linearInterp(double val1, double val2, double displacement) {
		// A displacement of 0 returns val1 and a displacement of 1 returns val2.
		return val1*(1-displacement)+val2*displacement;		
	}
    /********************************************************************************************/

	
	public void printMatrix(){
		
		System.out.println("printing matrix\n");
		
		for(int r=0;r<matrix.length;r++){
			for(int c=0;c<matrix[0].length;c++) System.out.printf("%5.3f; " ,matrix[r][c]);
			System.out.println();
		}
		
	}
	
	//default border 0
	//putting border -1 tells the code that the padding
	//will be according to the nearest coordinate inside the domain
	public double getRC(int r, int c, double border){
		
		if(r<0 || r>=matrix.length || c<0 || c>=matrix[0].length){
			
			// -1.0 is a sentinel for edge clamping; any other border value, including 0.0, is
			// returned as-is. For example, getRC(-2,5,-1.0) reads matrix[0][5].
			if(border != -1.0) return border;
			else{
				if(r<0) r=0;
				if(r>=matrix.length) r=matrix.length-1;
				if(c<0) c=0;
				if(c>=matrix[0].length) c=matrix[0].length-1;
			}
		}
		
		return matrix[r][c];		
	}

	public void setRC(int r, int c, double val, String from){
		
		// Writes outside the matrix are dropped silently rather than throwing.
		if(r<0 || r>=matrix.length || c<0 || c>=matrix[0].length) return;
		
		matrix[r][c]=val;
		
	}
	
	public void convolve2d(double[][] kernel){
		
		// These are the kernel half-sizes, so a 3x3 kernel gives uc=vc=1; the kernel is treated as
		// centred on its middle element.
		final int uc = kernel.length/2, vc = kernel[0].length/2;
		
		int height = matrix.length, width = matrix[0].length;
		
		// Results go into a fresh matrix so every sum reads only original pixel values.
		double[][] newMx = new double[height][width];
		
		double sum = 0.0;
		
		for(int row=0;row<height;row++){
			for(int col=0;col<width;col++){
				
				//---- this will be the convolution operation
				sum=0.0;
				
				//convolve around the current pixel
				for(int v=-vc;v<=vc;v++)
				for(int u=-uc;u<=uc;u++){
					// Subtracting the offsets flips the kernel, making this a true convolution;
					// edge pixels are repeated past the border.
					sum+=getRC(row-v,col-u,-1.0)*kernel[v+vc][u+uc];
				}
				
				//assign
				newMx[row][col]=sum;
			}
		}
		
		matrix=newMx;//since the convolution operation is done, we assign the new matrix to the current image
		
	}
	
	/**
	 * Divides by the largest level, so at depth 8 a value of 255 becomes 1.0; denormalize applies
	 * the inverse scaling.
	 */
	public void normalize(){
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			
			//image values must be in the range 0 to 1 inclusive
			matrix[r][c]=matrix[r][c]/(getTotalIntensities()-1);
			
		}
		
	}
	
	public void denormalize(){
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			
			//retrieve values betwee 0 and intensity range
			matrix[r][c]=matrix[r][c]*(getTotalIntensities()-1);
			
		}
		
	}
	
	/**
	 * Turns a 0/255 binary image into a 0/1 image.
	 */
	public void zeroOneImage(){
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			
			if(matrix[r][c]==255) matrix[r][c] = 1; //only 255 becomes 1, everything else becomes 0
			else matrix[r][c] = 0;			
		}
	}
	
	//might be a good idea to include the kernel operation itself into this code; it'd save a bit of time and speed up the process
	public void smoothMedianNxN(int radius){
		
		// A separate output matrix keeps the sorted neighbourhoods drawn from the original values.
		double[][] newMx = new double[matrix.length][matrix[0].length];
		
		
		for(int row=0;row<matrix.length;row++)
		for(int col=0;col<matrix[0].length;col++){
			
			List<Double> neighs = new ArrayList<Double>();
			
			//retrieve elements 
			for(int r=-radius;r<=radius;r++)
			for(int c=-radius;c<=radius;c++)
				neighs.add(getRC(row+r,col+c,-1.0));
			
			//sort elements -- the elements will be sorted in ascending order by this API
			Collections.sort(neighs);
			
			// The window holds (2r+1)^2 values and the middle index is the median; radius 1 gives
			// 9 values and index 4, and radius 0 copies the pixel.
			newMx[row][col] = neighs.get((2*radius+1)*(2*radius+1)/2);
			
			
		}
		
		//assign
		matrix=newMx;
		
	}
	
	public void setDepth(int depth){
		this.depth=depth;
	}
	
	public int getDepth(){
		return depth;
	}
	
	
	
	public double[] getHistogram(){
		// Each pixel is truncated to int and used as a bin index, so values must lie in
		// 0..2^depth-1; a value of 3.7 counts in bin 3.
		double[] hist = new double[(int)getTotalIntensities()];
		
		for(int r = 0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++)
			
			hist[(int)matrix[r][c]]++;
		return hist;		
	}

	public int[] getHistogramInt(){
		int[] hist = new int[(int)getTotalIntensities()];
		
		for(int r = 0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++)
			
			hist[(int)matrix[r][c]]++;
		return hist;		
	}
	
	public void normalizeHistogram(double[] hist){
		
		// The histogram is divided in place by rows*cols, after which its bins sum to 1.
		double totalPixels = matrix.length*matrix[0].length;
		
		for(int i=0;i<hist.length;i++) hist[i]/=totalPixels;
		
	}
	
	//logarithm of val to the given base
	public double myLog(double base, double val){
		// Uses change of base, so myLog(2,8) is 3.
		return Math.log10(val)/Math.log10(base);
	}
	
	public double getEntropy(){
		
		double entropy = 0.0;
		
		double[] hist = getHistogram(); //get histogram
		
		normalizeHistogram(hist); //normalize
		
		// Empty bins are skipped, since 0*log(0) would give NaN. The result is in bits: two
		// equally frequent levels give 1.0.
		for(int i=0;i<hist.length;i++) if(hist[i]>0) entropy+=hist[i]*myLog(2,hist[i]); //calculate mathematical entropy
		return -entropy;
	}

	public AImage getSubImage(int centerX, int centerY,int width,int height){
    // Takes a width x height window centred at column centerX and row centerY, and pixels outside
    // the image read as 0. Centre (10,10) with width 5 covers columns 8..12.
    AImage subimage = new AImage(height,width,depth);
    for(int i=0;i<height;i++){
    	for(int j=0;j<width;j++)
    		subimage.setRC(i, j, this.getRC(centerY-height/2+i, centerX-width/2+j, 0.0), null);
    }
    return subimage;
}
	/**
	 * Offsets run from -n/2 to n/2, so n must be odd; with an even n the last index would reach n.
	 * Cells outside the image are 0 and values are truncated to int.
	 */
	public int[][] getNbyNsubmatrix(int i, int j, int n){
     int[][] nbyn = new int[n][n];
     int start=n/2;
     for(int a=-start;a<=start;a++){
    	 for(int b=-start;b<=start;b++){
    	     nbyn[a+start][b+start]=(int)getRC(i+a, j+b, 0.0);
    	 }
     }
	 return nbyn;
	 
}
	public int[][] getcircularNxNmatrixROI(int i, int j,ArrayList<Point>ROI, int n){
	     int[][] nbyn = new int[n][n];
	     int start=n/2;
	     for(int a=-start;a<=start;a++){
	    	 for(int b=-start;b<=start;b++){
	    		 // Keeps only cells inside the inscribed disc; for n=5 the corner (2,2) is zeroed
	    		 // while (2,0) is kept.
	    		 if(a*a+b*b<=start*start){
	    			 Point p = new Point(i+a, j+b);
                    // Membership uses Point equality with the row in x and the column in y,
                    // scanning the list once for each disc cell.
                    if(ROI.contains(p))
                       nbyn[a+start][b+start]=(int)getRC(i+a, j+b, 0.0);
                    else
                      nbyn[a+start][b+start]=0;
	    		 }
                   else
                      nbyn[a+start][b+start]=0;
	    	    
	    	 }
	     }
		 return nbyn;
		 
	}
	public int[][] getcircularNxNmatrix(int i, int j, int n){
	     int[][] nbyn = new int[n][n];
	     int start=n/2;
	     for(int a=-start;a<=start;a++){
	    	 for(int b=-start;b<=start;b++){
	    		 if(a*a+b*b<=start*start)
	    		  nbyn[a+start][b+start]=(int)getRC(i+a, j+b, 0.0);
	    		 else
	    		  nbyn[a+start][b+start]=0;
	    	 }
	     }
		 return nbyn;
		 
	}
	/**
	 * Returns the leftmost column j-n/2 of the n x n window, while getlastvector returns the
	 * rightmost column j+n/2; the sliding-window sums below combine the two.
	 */
	public int[] getfirstvector(int i, int j, int n){
	     int[] firstvector = new int[n];
	     int start=n/2;
	     for(int a=-start;a<=start;a++){
	    	     firstvector[a+start]=(int)getRC(i+a, j-start, 0.0);
	     }
		 return firstvector;
		 
	}
	public int[] getlastvector(int i, int j, int n){
	     int[] lastvector = new int[n];
	     int start=n/2;
	     for(int a=-start;a<=start;a++){
	    	     lastvector[a+start]=(int)getRC(i+a, j+start, 0.0);
	     }
		 return lastvector;
		 
	}
	public double getsumOfROI(ArrayList<Point>ROI){
        int size =ROI.size();
        double sum = 0;
        for(int i =0;i<size;i++){
        	Point p = ROI.get(i);
        	// Indexes matrix directly with the row in x and the column in y, so ROI points must
        	// lie inside the image.
        	sum+=matrix[p.x][p.y];
        }
		return sum;
		
	}
	/**
	 * Values at or below the threshold become 255 and brighter values become 0, so dark pixels end
	 * up as foreground.
	 */
	public void toBinary(double threshold){
		for(int i =0;i<matrix.length;i++)
        for(int j=0;j<matrix[0].length;j++){
        	if(matrix[i][j]<=threshold)
        	matrix[i][j]=255;
        	else
        	matrix[i][j]=0;	
        }
		
	}
	public void meanLowpassing(int ksize,double value){
		// Every kernel entry gets the same value; passing 1/(ksize*ksize), such as 1/9 for a 3x3
		// kernel, gives a mean filter.
		double[][] kernel = new double[ksize][ksize];
		for(int i=0;i<ksize;i++)
		for(int j=0;j<ksize;j++){
		    kernel[i][j]=value;	
		}
		convolve2d(kernel);
	}
	public double max(){
		return BasicMath.max(matrix);
	}
	/**
	 * Computes a per-pixel threshold of mean*(1+k*(std/R-1)) with R=128; for mean 100, std 64 and
	 * k 0.5 it is 100*(1-0.25)=75. Pixels within kernerlsize/2 of the border are left unchanged.
	 * Window statistics are read from the copy src, so pixels already binarised do not feed later
	 * windows.
	 */
	public void sauvolaThresholding(int kernerlsize,double kvalue){
        double R = 128.0;
        double threshold,std,mean;
        int start=kernerlsize/2;
        AImage src = new AImage(this);
		for(int i=start;i<matrix.length-start;i++)
		    for(int j=start;j<matrix[0].length-start;j++){
		    	int[][] mat = src.getNbyNsubmatrix(i, j, kernerlsize);
		    	mean=BasicMath.mean(mat);
		    	std=BasicMath.STD(mat, mean);
	    	    threshold = mean*(1+kvalue*(std/R-1));
		    	if(matrix[i][j]<=threshold)
		    		matrix[i][j]=255;
		    	else
			    	matrix[i][j]=0;	
		    }
	}
	public void removecolor(int colorvlaue,int fillcolor){
		for(int i=0;i<matrix.length;i++)
		for(int j=0;j<matrix[0].length;j++){
			// Every value at or below colorvlaue is replaced, not only the exact value.
			if(matrix[i][j]<=colorvlaue) 
				matrix[i][j]=fillcolor;
		}
		
	}
	/**
	 * Applies the same dark-is-foreground rule as toBinary to a single pixel.
	 */
	public void setbyThreshold(int i, int j,double threshold){
    	if(matrix[i][j]<=threshold)
    		setRC(i, j, 255, null);
    	else
    		setRC(i, j, 0, null);
	}
	
	 /**
	  * Reads windows from this image and writes into a copy. The threshold is the window mean
	  * minus cval, and cells outside the image count as 0 in that mean.
	  */
	 public AImage meanThresholding(int kernerlsize,double cval){
	 AImage dst = new AImage(this);
	 for(int i=0;i<matrix.length;i++)
		    for(int j=0;j<matrix[0].length;j++){
		    	int[][] mat = getNbyNsubmatrix(i, j, kernerlsize);
		    	double mean=BasicMath.mean(mat);
	    	    double threshold = mean-cval;
	    	    dst.setbyThreshold(i, j, threshold);
		    }
	 return dst;
	 } 
	 /**
	  * Gives the same result as meanThresholding, but sums the full window only at column 0 and
	  * then slides it one column at a time.
	  */
	 public  AImage fastMeanThresholding(int kernerlsize,double cval){
		 AImage dst = new AImage(this);
	 for(int i=0;i<matrix.length;i++){ 
			    	int[][] mat = getNbyNsubmatrix(i, 0, kernerlsize);
			        int[] firstline = getfirstvector(i, 0, kernerlsize);
			        double matsum = BasicMath.sum(mat);
			        double firstlinesum = BasicMath.sum(firstline);
	    	        double threshold = matsum/(kernerlsize*kernerlsize)-cval;
	    	        dst.setbyThreshold(i, 0, threshold);
			        for(int j=1;j<matrix[0].length;j++){
			        	int[] lastline = getlastvector(i, j, kernerlsize);
			        	double lastlinesum = BasicMath.sum(lastline);
			        	// At step j the window moves from columns j-1-s..j-1+s to j-s..j+s, where
			        	// s is kernerlsize/2. For kernel 3 at j=1, it adds column 2 and subtracts
			        	// column -1, which contributed 0.
			        	matsum=matsum+lastlinesum-firstlinesum;
			        	threshold = matsum/(kernerlsize*kernerlsize)-cval;
			    	    dst.setbyThreshold(i, j, threshold);
			    	    // Column j-s is now the leftmost column and must be subtracted on the next
			    	    // step.
			    	    firstline = getfirstvector(i, j, kernerlsize);
				        firstlinesum = BasicMath.sum(firstline);
			        }
	    	        
		    
		}
	 return dst;
	 } 
	 //bfs flood fill algorithm
     public int floodfill(Point initial,Point end, int bkcolor,int fillcolor){
		LinkedList<Point>queue = new LinkedList();
		queue.addFirst(initial);
		int count = 0;
		while(!queue.isEmpty()){
			
			Point p = queue.removeLast();
			if(end!=null &&(p.distance(end))<=4.0)break;
		    // Neighbours are enqueued without checks, so out-of-image points are discarded only
		    // when they are taken off the queue.
		    if(p.x<0||p.x>=height()||p.y<0||p.y>=width())continue;
			 // Recolouring marks the pixel as visited, so fillcolor must differ from bkcolor;
			 // queued duplicates fail this test later.
			 if (matrix[p.x][p.y]==bkcolor){
				 count++;
				 matrix[p.x][p.y]=fillcolor;
			     queue.addFirst(new Point(p.x+1, p.y));
			     queue.addFirst(new Point(p.x, p.y+1));
				 queue.addFirst(new Point(p.x, p.y-1));
				 queue.addFirst(new Point(p.x-1, p.y));
			 }
		}
		return count;
	}
	 //dfs
     public int floodfill2(Point initial,Point end, int bkcolor,int fillcolor){
		Stack<Point>stack = new Stack<Point>();
		stack.push(initial);
		int count = 0;
		while(!stack.isEmpty()){
		     Point p = stack.pop();
		    if(end!=null&&(p.distance(end))<=4.0)break;
		    if(p.x<0||p.x>=height()||p.y<0||p.y>=width())continue;
		    if (matrix[p.x][p.y]==bkcolor){
				 count++;
                 matrix[p.x][p.y]=fillcolor;
                 stack.push(new Point(p.x+1, p.y));
                 stack.push(new Point(p.x, p.y+1));
			 	 stack.push(new Point(p.x, p.y-1));
			 	 stack.push(new Point(p.x-1, p.y));
		    }
		}
		return count;
	}
     public void putMark(Point initial,int size,int fillcolor){
    	 // Paints a (2*size-1)-wide square centred on initial, leaving the centre untouched; size
    	 // 2 paints 8 pixels. No bounds check is made, so initial must lie at least size-1 from
    	 // every edge.
    	 for(int a=-(size-1);a<size;a++)
    		 for(int b=-(size-1);b<size;b++){
    			 if(a==b&&b==0)continue;
    		     matrix[initial.x+a][initial.y+b]=fillcolor;
    		 }
     }
     //dfs
     public ArrayList<Point> getconnectedObject(Point initial,Point end, int bkcolor,int fillcolor){
 		   Stack<Point>stack = new Stack<Point>();
 		   stack.push(initial);
		   ArrayList<Point> object = new ArrayList();
 		   while(!stack.isEmpty()){
 		        Point p = stack.pop();
                 if(end!=null&&(p.distance(end))<=5.0)break;
                 if(p.x<0||p.x>=height()||p.y<0||p.y>=width())continue;
                 if (matrix[p.x][p.y]==bkcolor){
  				      object.add(p);
                      matrix[p.x][p.y]=fillcolor;
                      for(int a =-1;a<2;a++)
                    	 for(int b= -1;b<2;b++){
                    		 if(a==b&&b==0)continue;
                 		 	  stack.push(new Point(p.x+a,p.y+b));
                    	 }
  		   		}
  		   }
 		return object;
 	}
     /**
      * Breadth-first version of getconnectedObject, with 8 neighbours and an early stop within 2.0
      * of end.
      */
     public ArrayList<Point> getconnectedObject2(Point initial,Point end, int bkcolor,int fillcolor){
		   LinkedList<Point>queue = new LinkedList();
		   queue.addFirst(initial);
		   ArrayList<Point> object = new ArrayList();
		   while(!queue.isEmpty()){
		        Point p = queue.removeLast();
                if(end!=null&&(p.distance(end))<=2.0)break;
                if(p.x<0||p.x>=height()||p.y<0||p.y>=width())continue;
                if (matrix[p.x][p.y]==bkcolor){
 				      object.add(p);
                     matrix[p.x][p.y]=fillcolor;
                     for(int a =-1;a<2;a++)
                   	 for(int b= -1;b<2;b++){
                   		 if(a==b&&b==0)continue;
                		     queue.addFirst(new Point(p.x+a,p.y+b));

                   	 }
 		   		}
 		   }
		return object;
	}
    public int  validatepixels(ArrayList<Point> points){
      int correct = 0;
      int size = points.size();
      for(int i =0;i<size;i++){
 		 // Counts the points whose pixel equals 255.
 		 if(getRC(points.get(i).x,points.get(i).y,correct)==255)
 			 correct++;     	  
      }	
      return correct;
     	
     	 
     }
     //to verify the result 
   public int validatePixels(int[][] kernel){
     int sizer =kernel.length;
     int sizec = kernel[0].length;
     int count =0;
     for(int i=0;i<sizer;i++)
    	 for(int j =0;j<sizec;j++){
    		 if(kernel[i][j]!=0)count++;
    	 }
      return count;
     }
   public AImage subtract(AImage img){
     // Only the overlapping top-left area of the two images is combined; the depth comes from this
     // image.
     int width = Math.min(width(), img.width());
	 int height = Math.min(height(), img.height());
	 AImage newAImage = new AImage(height, width, depth);
	 for(int i=0;i<height;i++)
		 for(int j=0;j<width;j++){
			 newAImage.setRC(i, j,Math.abs(this.matrix[i][j]-img.matrix[i][j]), null);
		 }
	return newAImage;
		 
	 }
   
   public AImage AND(AImage img){
	     int width = Math.min(width(), img.width());
		 int height = Math.min(height(), img.height());
		 AImage newAImage = new AImage(height, width, depth);
		 for(int i=0;i<height;i++)
			 for(int j=0;j<width;j++){
				 // Keeps a value only where both images agree; for 0/255 images this yields 255
				 // exactly where both are 255.
				 newAImage.setRC(i, j,this.matrix[i][j]==img.matrix[i][j]?this.matrix[i][j]:0, null);
			 }
		return newAImage;
			 
		 }
   
   public AImage OR(AImage img){
	     int width = Math.min(width(), img.width());
		 int height = Math.min(height(), img.height());
		 AImage newAImage = new AImage(height, width, depth);
		 for(int i=0;i<height;i++)
			 for(int j=0;j<width;j++){
				 // Gives 0 only where both pixels are 0 and 255 everywhere else, whatever the
				 // actual values are.
				 newAImage.setRC(i, j,(this.matrix[i][j]==0&&img.matrix[i][j]==0)?0:255, null);
			 }
		return newAImage;
	}
   
   public boolean isclean(int[][] mat){
  	 int rsize = mat.length;
  	 int csize = mat[0].length;
  	 for(int i=0;i<rsize;i++)
  		 for(int j=0;j<csize;j++){
  			 // Returns on the first non-zero entry, so the result is true only when every entry is
  			 // zero.
  			 if(mat[i][j]!=0)return false;
  		 }
  	 return true;
  	 
   }
   public ArrayList<ArrayList<Point>> findconnectedcompnents(AImage aImage,int minimumsize){
	   // A null argument makes the scan run on this image.
	   if(aImage==null)aImage = this;
	   ArrayList<ArrayList<Point>> components = new ArrayList();
	   int h = aImage.height();
	   int w = aImage.width();
		for(int i=0;i<h;i++)
		   for(int j =0;j<w;j++){
			   int current_pixel =(int)aImage.getRC(i,j,0.0);
			   if(current_pixel==0)continue;
			   // Each found region is relabelled 127 in aImage. Later starts on those pixels read
			   // 127, not 255, and return empty lists, so each component is collected only once.
			   // Regions smaller than minimumsize are still relabelled but are dropped.
			   ArrayList<Point> object= aImage.getconnectedObject(new Point(i,j), null, 255, 127);
			   if(object.size()>=minimumsize)
			      components.add(object);
			    
		   }
	  return components; 
   }

  public AImage fillsmallholes(int serachkernel,int smallesthole){
    // Filled marks exterior background 0 and everything else 255. Holes, after inversion and the
    // AND, is 255 only at enclosed background.
    AImage filled = new AImage(this);
    AImage holes = new AImage(this);
    if(!filled.fillholes(serachkernel))
    	 return null;
	holes.invert();
    holes=holes.AND(filled);
    // The copies are taken before findconnectedcompnents, because that call relabels the pixels of
    // holes to 127.
    AImage bighols = new AImage(holes);
    AImage smallholes = new AImage(holes);
    ArrayList<ArrayList<Point>> cc = findconnectedcompnents(holes,1);
	for(int i =0;i<cc.size();i++){
		 // Holes of at most smallesthole pixels are erased from bighols, leaving only the large
		 // holes at 255.
		 if(cc.get(i).size()<=smallesthole)
			 bighols.removeComponent(cc.get(i));
	}
	bighols.invert(); 
	// After inverting bighols, the AND leaves 255 only at the small holes. ORing those with this
	// image fills them into the foreground.
	smallholes=smallholes.AND(bighols);
	smallholes=OR(smallholes);
    return smallholes;
	  
  }
  public void removeComponent(ArrayList<Point> component){
	  for(int i=0;i<component.size();i++){
		  matrix[component.get(i).x][component.get(i).y]=0;
	  }
  }
  public boolean fillholes(int serachkernel){
	  Point seed = null;
	  for(int i=0;i<matrix.length;i++)
		   for(int j=0;j<matrix[0].length;j++){
			   // The break leaves only the column loop, so the seed kept is the first all-zero
			   // window in the lowest row that has one.
			   int[][] mat = getNbyNsubmatrix(i, j, serachkernel);
			   if(isclean(mat)){
				   seed = new Point(i,j);
				   break;
			   }
		   }
	  if(seed==null)return false;
	  // The background 4-connected to the seed becomes 127. The following pass turns it back to 0
	  // and sets every other pixel, whether object or enclosed hole, to 255.
	  floodfill2(seed, null, 0, 127);
	  for(int i=0;i<height();i++){
		   for(int j=0;j<width();j++){
			   if(matrix[i][j]==127)matrix[i][j]=0;
			   else matrix[i][j]=255;
		   }
		   
	   }
	  return true;
	  
  }
  public void invert(){
	 int height = height();
	 int width = width();
     for(int i=0;i<height;i++)
	   for(int j=0;j<width;j++){
		   // Flips values on a 0..255 scale whatever the depth is.
		   matrix[i][j]=255-matrix[i][j];
	   }
		     
  }
  /**
   * Computes the same sliding-window sum as fastMeanThresholding, but stores the mean itself.
   * Cells outside the image count as 0, so a 3x3 mean at a corner is the sum of 4 pixels divided
   * by 9.
   */
  public AImage meanLowpass(int kernerlsize){
		 AImage dst = new AImage(this);
		 for(int i=0;i<matrix.length;i++){
				    	int[][] mat = getNbyNsubmatrix(i, 0, kernerlsize);
				        int[] firstline = getfirstvector(i, 0, kernerlsize);
				        double matsum = BasicMath.sum(mat);
				        double firstlinesum = BasicMath.sum(firstline);
		    	        double mean = matsum/(kernerlsize*kernerlsize);
		    	        dst.setRC(i, 0, mean, null);
				        for(int j=1;j<matrix[0].length;j++){
				        	int[] lastline = getlastvector(i, j, kernerlsize);
				        	double lastlinesum = BasicMath.sum(lastline);
				        	matsum=matsum+lastlinesum-firstlinesum;
				        	mean = matsum/(kernerlsize*kernerlsize);
				    	    dst.setRC(i, j, mean, null);
				    	    firstline = getfirstvector(i, j, kernerlsize);
					        firstlinesum = BasicMath.sum(firstline);
				        }
		    	        
			    
			}
		 return dst;
		 }
  public static boolean convertType(File sourceFile,File destinationFile,String imageType){
	    // Loads through the JAI fileload operation and stores with the given format name; false is
	    // returned only when the load yields null.
	    RenderedOp op = JAI.create("fileload", sourceFile.getAbsolutePath());
	    if(op==null)
	       return false;
	    JAI.create("filestore", op, destinationFile.getAbsolutePath(), imageType);
        return true;
  }
public AImage getNormMaxMin(int maxbound){	
		

		double max = Double.MIN_VALUE, min = Double.MAX_VALUE;
	
		double[][] newMx = new double[matrix.length][matrix[0].length];
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			if(matrix[r][c] > max) max = matrix[r][c];
			if(matrix[r][c] < min) min = matrix[r][c];
		}
		
		for(int r=0;r<matrix.length;r++)
		for(int c=0;c<matrix[0].length;c++){
			// Scales the 0..1 mapping by maxbound, so with maxbound 255 the value 30 in a 10..50
			// range becomes 127.5.
			newMx[r][c] = (matrix[r][c]-min)/(max-min)*maxbound ;//make sure the intensity range is correct!
		}
		
		return new AImage(newMx, 8);
	}
   public void gaussianBlur(double sigma){
	 // Convolves in place with a Gaussian kernel built from sigma, repeating edge pixels at the
	 // border.
	 double [][] kernel = Kernels.getFullGaussian(sigma);
	 convolve2d(kernel);
   }
   public boolean isdarkBackGround(){
	   int[] histogram = getHistogramInt();
	   double lightpart = 0;
	   double darkpart=0;
	   int histogramLength = histogram.length;
	   // Compares the pixel count of the lower half of the levels with that of the upper half; at
	   // depth 8 these are bins 0..127 and 128..255. A tie returns false.
	   for(int i=0;i<histogramLength/2;i++){
		     lightpart+=histogram[histogramLength-1-i];
		     darkpart+=histogram[i];
	   }
	   System.out.println("darkpart:"+darkpart+"\t lightpart"+lightpart);
	   return darkpart>lightpart;
   }
public ArrayList<Point> getFGPixels(ArrayList<Point> ROI){
	int size = ROI.size();
	ArrayList<Point> fgPoints=new ArrayList<Point>();
	for(int i=0;i<size;i++)
		if(getRC(ROI.get(i).x, ROI.get(i).y, 0)==255)fgPoints.add(ROI.get(i));
	return fgPoints;
	
}

}
