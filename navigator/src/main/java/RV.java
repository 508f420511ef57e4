/*
 * Reads control points from a text file and fits a mapping in each direction between each point's
 * pair (xop, yop) and the pair (xiz, yiz) parsed by normCoord. It then writes the coefficients to
 * parametrs.dat in the same directory. Each direction is a least-squares affine fit (Con_XY), then
 * the centroid of the affinely mapped points (Find_CT), then an iterated projective correction
 * about that centroid (ProTrBild). All steps share the normalMatrix, rhsVector, rowBuffer and
 * solution buffers and write into the single param object, so each direction is saved before the
 * next fit overwrites it.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

public class RV {

    /**
     * структура данных по опорным точкам
     *
     */
    class supp {
		String namet;

		byte priz1;
		/**
		 * xop, yop are read as plain numbers; xiz, yiz are normCoord results, angles times 10^7
		 * cut to whole numbers.
		 */
		double xop, yop,xiz,yiz;
    }    
    class TransformParams{
		double al1;         //Параметр
		double al2;         //Параметр
		double al3;         //Параметр
		double bl1;         //Параметр
		double bl2;         //Параметр
		double bl3;         //Параметр
		double ar1;         //Параметр
		double ar2;         //Параметр
		double ar3;         //Параметр
		double br1;         //Параметр
		double br2;         //Параметр
		double br3;         //Параметр
		double cr1;         //Параметр
		double cr2;         //Параметр
		double cr3;         //Параметр
		double x0,y0;
    }
    TransformParams param=new TransformParams();

	/**
	 * массив опорных точек
	 */
	supp support[];
    double xl, yl, xfl, yfl, a11, a12, a13, b11, b12, b13 ,x00,y00;
    double xg;
    double yg;
    /**
     * normalMatrix is 8×8 for ProTrBild's eight unknowns, and Con_XY uses its top-left 3×3; the
     * vectors have count entries, but only the first n are used.
     */
    double[] solution;
	double[] rowBuffer;
	double[] rhsVector;
	double[][] normalMatrix;
	int k_zap;
    /**
     * vecRastr copies k_zap points into arrays of this length, so KolOpor must not exceed 40.
     */
    int count = 40;
    String S;
    String ParPath;	

	/**
	 * Each of the KolOpor lines must hold, separated by spaces, a name, xop, yop and two angle
	 * tokens for normCoord.
	 */
	RV(String PointsPath, int KolOpor) {
		k_zap = KolOpor;
		support = new supp[k_zap];
		
		// каталог созданного растра
		int len=PointsPath.indexOf("POINTS");
		// PointsPath must contain "POINTS", or indexOf gives -1 and substring throws; e.g.
		// dir/POINTS.txt gives dir/parametrs.dat.
		ParPath=PointsPath.substring(0,len)+"parametrs.dat";

		// чтение файла опорных точек
		File file = new File(PointsPath);
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			for (int i = 0; i < k_zap; i++) {
				// At end of file readLine returns null and the StringTokenizer throws; that, a bad
				// number or a missing token all land in the catch, and nothing is saved.
				String s = raf.readLine();
				StringTokenizer st=new StringTokenizer(s," ");				
				support[i] = new supp();
				support[i].namet=st.nextToken();
				support[i].priz1=0;
				support[i].xop=Double.valueOf(st.nextToken()).doubleValue();
				support[i].yop=Double.valueOf(st.nextToken()).doubleValue();
				
				// A line with only name, xop and yop ends the constructor here; finally still
				// closes the file.
				if(st.hasMoreTokens()){
					String s2=st.nextToken()+" "+st.nextToken();
					dPoint P=normCoord(s2);
					support[i].xiz=P.x;
					support[i].yiz=P.y;
				}
				else
					return;
			}
				raf.close();
		}
		catch (Exception e) {
			System.out.print(e);
			return; // опорных точек меньше, чем задано
		}
		finally {
			try { if (raf != null) raf.close(); } catch (Exception e) {}
		}
		
		solution = new double[count];
		rowBuffer = new double[count];
		rhsVector = new double[count];
		normalMatrix = new double[8][];
		for (int i = 0; i < 8; i++) {
			normalMatrix[i] = new double[8];
		}	
		
		// Direction 99 fits xop, yop onto xiz, yiz; it must be saved now because vecRastr(0)
		// rewrites all of param.
		if (!vecRastr(99)) return; // меньше четырех опорных точек: параметры не сохраняются
		// сохранение обратного преобразования
		saveParam(true);
		
		// The reverse fit reads the same support array, which vecRastr only copies from.
		vecRastr(0);
		// сохранение прямого преобразования
		saveParam(false);
	}

	/**
	 * Returns both tokens converted by MyMath.stringToRad and multiplied by 10^7, the int cast
	 * cutting toward zero, e.g. 0.12345678 gives 1234567; empty input, fewer than two tokens or an
	 * empty token give (0, 0).
	 */
	dPoint normCoord(String Coor){
		dPoint P=new dPoint(0,0);	
		boolean is42=false;
		
		if(Coor.length()==0) return P;
		if(Coor.charAt(0)=='=') {is42=true;Coor=Coor.substring(1);}
		StringTokenizer st=new StringTokenizer(Coor," ");
		if(st.countTokens()<2) return P;
		
		String s1 = st.nextToken();
		String s2 = st.nextToken();
		
		if(s1.length()==0 || s2.length()==0) return P;
		
		double B=MyMath.stringToRad(s1);
		double L=MyMath.stringToRad(s2);
		
		if(is42){			
            // With height 0, the pair goes through sphereToPlaneKras, krasToWGSMoroz and
            // planeToSphere in that order; a leading '=' selects this path.
            dCoord C0=new dCoord(B, L, 0);
            dCoord C=MyMath.sphereToPlaneKras(C0); //рад
	        C=MyMath.krasToWGSMoroz(C);
	        C=MyMath.planeToSphere(C);

	        P.x=(int )(C.x*10000000);
	        P.y=(int )(C.y*10000000);          
		}
		else
		{
			P.x=(int )(B*10000000);
			P.y=(int )(L*10000000);
		}                    

		return P;
	}

	/**
	 * kod 99 takes xop, yop as start points and xiz, yiz as targets, and kod 0 the reverse; any
	 * other value gathers no points. Returns false when fewer than four points have priz1 below 1,
	 * because ProTrBild needs 2k ≥ 8 equations for eight unknowns.
	 */
	boolean vecRastr(int kod) {
		String[] nam1 = new String[count];

		byte[] priznak = new byte[count];

		double[] xt1 = new double[count];

		double[] yt1 = new double[count];

		double[] xtm = new double[count];

		double[] ytm = new double[count];
		
		double XopConst[] = new double[count];
		double YopConst[] = new double[count];

		
		xl = 0.0d;
		yl = 0.0d;
		xg = 0;
		yg = 0;

		int kodd = kod;
		int KolOpor = 0;

		for (int i = 0; i < k_zap; i++) {
			nam1[i] = support[i].namet;
			priznak[i] = support[i].priz1;
			if (kodd == 0) {
				if (support[i].priz1 < 1) {
					xt1[KolOpor] = support[i].xiz;
					yt1[KolOpor] = support[i].yiz;
					xtm[KolOpor] = support[i].xop;
					ytm[KolOpor] = support[i].yop;
					XopConst[KolOpor] = xtm[KolOpor];
					YopConst[KolOpor] = ytm[KolOpor];
					KolOpor++;
				}
			}
			if (kodd == 99) {
				if (support[i].priz1 < 1) {
					xt1[KolOpor] = support[i].xop;
					yt1[KolOpor] = support[i].yop;
					xtm[KolOpor] = support[i].xiz;
					ytm[KolOpor] = support[i].yiz;
					XopConst[KolOpor] = xtm[KolOpor];
					YopConst[KolOpor] = ytm[KolOpor];
					KolOpor++;
				}
			}
		}


		int k = KolOpor;
		int k1 = 2 * k;

		if (k1 < 8) {
			kod = 3;
			return false;
		}
		// Con_XY overwrites xt1, yt1 with their affine images, so Find_CT and ProTrBild work on
		// mapped start points while xtm, ytm stay as targets.
		Con_XY(xtm, ytm, xt1, yt1, kod, k, a11, a12, a13, b11, b12, b13,
				priznak);
		Find_CT( xt1, yt1, k, priznak);
		ProTrBild(xt1,yt1,xtm,ytm, k);
		return true;
	}

	/**
	 * вычисление коэффициентов прямого и обратного преобразований
	 * 
	 * @param xe
	 *            концы
	 * @param ye
	 *            концы
	 * @param x
	 *            начала
	 * @param y
	 *            начала
	 */
	void Con_XY(double[] xe, double[] ye, double[] x, double[] y, int kod, int ku, double ax, double ay, double az, double bx, double by, double bz, byte[] priznak) {
		// Two separate three-unknown least-squares fits, xe ≈ ax·x + ay·y + az and ye ≈ bx·x +
		// by·y + bz, each built by norm0 from rows (x, y, 1) and solved by simq; e.g. xe values 1,
		// 2, 1 at (0,0), (1,0), (0,1) give ax 1, ay 0, az 1.
		int n = 3;
		// simq overwrites the shared matrix and rhs, so they are zeroed before each build.
		clearSystem(normalMatrix, rhsVector, n);	
		for (int i = 0; i < ku; i++) {
				rowBuffer[0] = x[i];
				rowBuffer[1] = y[i];
				rowBuffer[2] = 1.0d;
				double sv = xe[i];
				norm0(normalMatrix, rhsVector, rowBuffer, sv, n);
		}
		simq(normalMatrix, rhsVector, solution, n);	
		// ax to bz are parameters local to this call; results leave only through param and the
		// rewritten x, y.
		ax = solution[0];
		ay = solution[1];
		az = solution[2];
		clearSystem(normalMatrix, rhsVector, n);
		for (int i = 0; i < ku; i++) {
			rowBuffer[0] = x[i];
			rowBuffer[1] = y[i];
			rowBuffer[2] = 1.0d;
			double sv = ye[i];
			norm0(normalMatrix, rhsVector, rowBuffer, sv, n);
		}
		simq(normalMatrix, rhsVector, solution, n);		
		bx = solution[0];
		by = solution[1];
		bz = solution[2];
		double sx1 = 0.0d;
		double sy1 = 0.0d;
		for (int i = 0; i < ku; i++) {
			double xr = ax * x[i] + ay * y[i] + az;
			double yr = bx * x[i] + by * y[i] + bz;
			x[i] = xr;
			y[i] = yr;
			sx1 += (xr - xe[i]) * (xr - xe[i]);
			sy1 += (yr - ye[i]) * (yr - ye[i]);
		}
		   param.al1=ax;
		   param.al2=ay;
		   param.al3=az;
		   param.bl1=bx;
		   param.bl2=by;
		   param.bl3=bz;
		return;
	}

	/**
	 * определение центра системы преобразования
	 */
	void Find_CT(double[] x, double[] y, int k, byte[] priznak) {
		// j ends equal to k, which vecRastr keeps at four or more, so the division is never by
		// zero; e.g. (0,0), (2,0), (2,2), (0,2) give (1, 1).
		double sx1 = 0.0d;
		double sy1 = 0.0d;
		int j = 0;
		for (int i = 0; i < k; i++) {
			j++;
			sx1 += x[i];
			sy1 += y[i];
		}
		x00 = sx1 / j;
		y00 = sy1 / j;
		param.x0=x00;
		param.y0=y00;
	}

	/**
	 * итерационное вычисление проективного преобразования
	 * и пересчет координат точек
	 */
	void ProTrBild(double[] xi, double[] yi, double[] xmi, double[] ymi,int ki) {
		// Fits x' = (ar1·x + ar2·y + ar3)/(cr1·x + cr2·y + cr3), and y' likewise with br*, using x
		// and y relative to the centroid and starting from the identity set below; it then maps
		// xi, yi in place.
		boolean ok=true;
		int iter=0;
		int n=8;
		double x,y;
		int i;
		double x1,y1,z1;
		
		// вычисление коэфициентов обратного преобразования
		param.ar1 = 1.0;
		param.ar2 = 0.0;
		param.ar3 = 0.0;
		param.br1 = 0.0;
		param.br2 = 1.0;
		param.br3 = 0.0;
		param.cr1 = 0.0;
		param.cr2 = 0.0;
		param.cr3 = 1.0;

		
		// Each pass rebuilds the normal system from the current parameters, solves for corrections
		// and adds them; it stops once every correction is at most 0.00001 in size, or after the
		// 11th pass.
		while(ok){
			iter++;
			clearSystem(normalMatrix, rhsVector, n);
			for (i = 0; i < n; i++) {
				solution[i] = 0.0;
			}

			// формирование СЛУ
			ProUravOpr(xi, yi, xmi,ymi, ki);
			// решение СЛУ
			simq(normalMatrix, rhsVector, solution, n);
			// ajustments
			AjustNewParametr();
			int j=0;
			for(i=0;i<n;i++)
				if(Math.abs(solution[i])>0.00001) j=1;
			
			if(j==0 || iter>10) ok=false;
		}
		
		// Shift by the centroid, apply the matrix, divide by the third row and shift back; a z1 of
		// 0 gives infinite or NaN coordinates.
		for(i=0;i<ki;i++)   	
		{
			// поправки в координаты с учетом центральной точки канала
		   	x=xi[i]-param.x0;
		   	y=yi[i]-param.y0;
		   	
		   	x1=param.ar1*x + param.ar2*y + param.ar3;
		   	y1=param.br1*x + param.br2*y + param.br3;
		   	z1=param.cr1*x + param.cr2*y + param.cr3;
		   	xi[i]=x1/z1+param.x0;
		   	yi[i]=y1/z1+param.y0;
		}
	}
	
	/**
	 * поправка параметров	
	 */
	void AjustNewParametr()
	{
	   	// Corrections follow rowBuffer's column order in ProUravOpr; cr3 stays 1 because the
	   	// projective matrix is defined only up to a common factor.
	   	param.ar1=param.ar1+solution[0];
	   	param.ar2=param.ar2+solution[1];
	   	param.ar3=param.ar3+solution[2];
	   	param.br1=param.br1+solution[3];
	   	param.br2=param.br2+solution[4];
	   	param.br3=param.br3+solution[5];
	   	param.cr1=param.cr1+solution[6];
	   	param.cr2=param.cr2+solution[7];
	   	param.cr3=1.0;   		
	}		
	
    /**
     * формирование СЛУ
     */
	void ProUravOpr(double[] xi, double[] yi, double[] xmi,double[]ymi,int ki) {
		
		// Each point adds two equations linearizing xg·z − x' = 0 and yg·z − y' = 0 about the
		// current parameters, with start and target both shifted by x00, y00.
		int n=8;
		
		double x,y,xg,yg;
		double x2,y2,z2;
		
		double vvv;
		for(int i=0;i<ki;i++)   	
		{
		   	x=xi[i]-x00;
		   	y=yi[i]-y00;
		   	
		   	xg=xmi[i]-x00;
		   	yg=ymi[i]-y00;
		   	
		   	x2=param.ar1*x + param.ar2*y + param.ar3;
		   	y2=param.br1*x + param.br2*y + param.br3;
		   	z2=param.cr1*x + param.cr2*y + param.cr3;
		   	
		
		   	// Derivatives of xg·z2 − x2: −x, −y, −1 for ar1..ar3, 0 for br*, and xg·x, xg·y for
		   	// cr1, cr2. The right side is minus the residual: at the identity start, x = 2 with xg
		   	// = 3 gives vvv = −1, which this row alone meets by raising ar3 by 1.
		   	rowBuffer[0] = -x;
		   	rowBuffer[1] = -y;
		   	rowBuffer[2] = -1.0;
		   	rowBuffer[3] = 0;
		   	rowBuffer[4] = 0;
		   	rowBuffer[5] = 0;
		   	rowBuffer[6] =  x*xg;
		   	rowBuffer[7] =  y*xg;
		   	vvv = -(xg*z2-x2);

			norm0(normalMatrix, rhsVector, rowBuffer, vvv, n);
		
			
			rowBuffer[0] = 0;
		   	rowBuffer[1] = 0;
		   	rowBuffer[2] = 0;
		   	rowBuffer[3] = -x;
		   	rowBuffer[4] = -y;
		   	rowBuffer[5] = -1.0;
		   	rowBuffer[6] =  x*yg;
		   	rowBuffer[7] =  y*yg;
		   	vvv = -(yg*z2-y2);
			norm0(normalMatrix, rhsVector, rowBuffer, vvv, n);
		}
	}
	
	/**
	 * обнуление матрицы системы и правой части
	 */
	void clearSystem(double[][] matrix, double[] rhs, int n) {
		   for(int i=0;i<n;i++){
		       for(int j=0;j<n;j++){
		            matrix[i][j]=0.0;
		       }		       
		        rhs[i]=0.0;
		   }		
	}	

	/**
	 * добавление уравнения в систему нормальных уравнений
	 */	
	void norm0(double[][] matrix, double[] rhs, double[] row, double v,int n) {
		double p;
		// Forms least-squares normal equations by adding rowᵀ·row to matrix and v·row to rhs; e.g.
		// row (2, 3, 1) with v = 5 adds 4 to matrix[0][0], 6 to matrix[0][1] and 10 to rhs[0].
		for(int i=0;i<n;i++){
			p=row[i];
			for(int j=0;j<n;j++){
			  	matrix[i][j]=matrix[i][j]+p*row[j];
			}
		   	rhs[i]=rhs[i]+v*p;
		}	
	}

	// gaus
	void simq(double[][] matrix, double[] rhs, double[] result, int n) {
		// Gaussian elimination in place without row exchanges, so both inputs are destroyed, and a
		// zero pivot gives infinities or NaN, not an exception. E.g. [[2,1],[4,3]] with rhs (3,
		// 7): multiplier −2 leaves 1 and rhs 1, so the result is (1, 1).
		int l = n-1;
		int m;
		int i,j,k;
		
		//series elimination
		for(i=0;i<l;i++)
		{
			 m=i+1;
		     for(j=m;j<n;j++)
		     {
	                matrix[j][i]=-matrix[j][i]/matrix[i][i];
		        	 for(k=m;k<n;k++)
		        	 {	
		                matrix[j][k]=matrix[j][k]+matrix[j][i]*matrix[i][k];
			         }
		        	rhs[j]=rhs[j]+matrix[j][i]*rhs[i];
		 	 }
	    }
        result[n-1]=rhs[n-1]/matrix[n-1][n-1];
        int ne;
        double h;
        int ke;
        ne=n-2;
        
        // backward substitution
        for(i=ne;i>=0;i--)
        {
    	   h=rhs[i];
    	   ke=i+1;
    	   for(j=n-1;j>=ke;j--)
	        	{
    	       h=h-result[j]*matrix[i][j];
    	    }
           result[i]=h/matrix[i][i];
        }
    }
    /**
     * сохранение коэффициентов преобразования растра
     * @param rv
     */
    void saveParam(boolean rv)
    {
    	// Appends six lines: al1 al2 al3, bl1 bl2 bl3, ar1 ar2 ar3, br1 br2 br3, cr1 cr2 cr3, then
    	// x0 y0. S starts as null, so a call with rv true, which resets S, must come first.
    	double d;
        String s;
        if(rv) {
            S="";
        }
        
        d=param.al1;
        s=Double.toString(d);
        s+=" ";
        d=param.al2;
        s+=Double.toString(d);
        s+=" ";
        d=param.al3;
        s+=Double.toString(d); 	
        S+=s;
        S+="\n";
        
        d=param.bl1;
        s=Double.toString(d);
        s+=" ";
        d=param.bl2;
        s+=Double.toString(d);
        s+=" ";
        d=param.bl3;
        s+=Double.toString(d); 	
        S+=s;
        S+="\n";
        
        d=param.ar1;
        s=Double.toString(d);
        s+=" ";
        d=param.ar2;
        s+=Double.toString(d);
        s+=" ";
        d=param.ar3;
        s+=Double.toString(d); 	
        S+=s;
        S+="\n";
        
        d=param.br1;
        s=Double.toString(d);
        s+=" ";
        d=param.br2;
        s+=Double.toString(d);
        s+=" ";
        d=param.br3;
        s+=Double.toString(d); 	
        S+=s;
        S+="\n";
        
        d=param.cr1;
        s=Double.toString(d);
        s+=" ";
        d=param.cr2;
        s+=Double.toString(d);
        s+=" ";
        d=param.cr3;
        s+=Double.toString(d); 	
        S+=s;
        S+="\n";
        
        d=param.x0;
        s=Double.toString(d);
        s+=" ";
        d=param.y0;
        s+=Double.toString(d);
        S+=s;
        S+="\n";
        
        s="";
        // rv true ends the block with a blank line and keeps it in memory; rv false writes S, both
        // blocks, to ParPath, replacing any existing file.
        if(rv) {
            S+=s;
            S+="\n";        	
        }
        else{
            byte[] buff = S.getBytes();
            
        	try {
                FileOutputStream fos = new FileOutputStream(ParPath);
                fos.write(buff);
                fos.close();
            }

            catch (Exception e) {
                System.out.print(e);
            }
        }
    }
}
