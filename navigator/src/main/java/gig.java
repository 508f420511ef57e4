/*
 * Opens one raster file per scale, named Path followed by 1, 2, … and ".gig", and reads each
 * header into a gigSource. Helpers read one cell's bytes, unpack a byte stream into codes of
 * code_len bits, and turn byte runs into pixel values through colorTable. Cell helpers act on
 * gs[gs_ind], which the caller sets first; codes and cgrid must be allocated by the caller.
 */
import java.io.IOException;
import java.io.RandomAccessFile;

public class gig {

	String Path;
	int colorcount; //Число цветов
	byte type;	//Тип данных
	byte band;	//Число каналов
	ColorTable colorTable=new ColorTable();
	byte cep[], cep2[], cell_source[];	//список байт ячейки
	int dest_pos, scale_count, gs_ind, prior_gs_ind;	//dest_pos - теку позиция в списке pixels
	// scale_count - число масштабов в растре
	
	class gigSource {
		RandomAccessFile raf;
		int rst_width, rst_height, col, row, col_count, row_count,
				last_col, last_row, cell_count, mcx, mcy,
				scale;
		short cell_size;
		Rect	rstRect;
	}
	
	gigSource[] gs;
	long time1, time2, timelen;

	/**
	 * A count of -1 returns at once, leaving gs unset.
	 */
	public gig(String CPath, int cur_scale_count){
		if(cur_scale_count==-1) return;
	
		Path=CPath;
		scale_count=cur_scale_count;
		gs= new gigSource[scale_count];
		loadDataAll();

	}
	void loadCellSource(int cell_num)
	{
		// Offset table of 4-byte entries from byte 18: entry cell_num gives the start and the next
		// entry gives the end.
		int pos1, pos2, pos_pos=18+cell_num*4, bytes_len;
		
		try{
			gs[gs_ind].raf.seek(pos_pos);
			pos1=readWinInt(gs[gs_ind].raf);
			pos2=readWinInt(gs[gs_ind].raf);
			bytes_len=pos2-pos1;
			cell_source=new byte[bytes_len];

			gs[gs_ind].raf.seek(pos1);
			gs[gs_ind].raf.readFully(cell_source);
		}
		catch (Exception e) {
			System.out.print(e);
			cell_source=new byte[0]; // ячейка не читается: пустая
		}
	}
	/**
	 * извлеченные коды
	 */
	int codes[];

	/**
	 * длина кода в битах
	 */
	int code_len;
	
	int ost, ost_len;
	int max_code;
	int dest_len;
	int mcx, mcy, code_ind;
	byte[][] cgrid;
	int cgrid_ind;
	
	void loadHomeCgrid()
	{
		for(int i=0; i<256;i++){
			cgrid[i]=new byte[1];
			cgrid[i][0]=(byte)i;
		}

	}
	
	void push(byte[] cep, int[] dest){
		int count=cep.length;
		
		// Bytes are read as 0..255; dest_pos carries across calls, and values past dest's end are
		// dropped.
		for(int i=0; i<count; i++){
			if(dest_pos>=dest.length) return;
			dest[dest_pos++]=colorTable.val[cep[i]&0xFF];			
		}
		 
		
	}

	
	boolean fromBytes(int byt){


		 // Bits collect low-first in ost, one code per call at most. With code_len 9, byte 0xAB is
		 // only stored; then 0x01 gives code 427 (0x1AB), ost 0 and ost_len 7.
		 if (ost_len+8<code_len)
		 	{
			 ost|=(byt&0xff)<<ost_len;
			 ost_len+=8;			 			 	
			 return false;
		 	}
		 else{
			 byt=ost | (byt&0xff)<<ost_len;
			 int code=byt<<32-code_len;
			 code=code>>>(32-code_len);
			 codes[code_ind++]=code;
			 ost=byt>>>code_len;
			 ost_len=ost_len+8-code_len;
			 
			 return true;
		 }
		
	}
	

    
	/**
	 * чтение основных характеристик растра
	 */
	void loadData(int i, int cur_scale){
		
		gs[i]=new gigSource();
		
		String path=Path+Integer.toString(i+1)+".gig";
		
		try{
			gs[i].raf=new RandomAccessFile(path, "r");

			gs[i].raf.seek(5l);
			gs[i].rst_width=readWinInt(gs[i].raf);
			gs[i].rst_height=readWinInt(gs[i].raf);
			colorcount=gs[i].raf.readByte();
			gs[i].cell_size=readWinShort(gs[i].raf);
			
			type=gs[i].raf.readByte();
			band=gs[i].raf.readByte();
			gs[i].scale=cur_scale; 

			gs[i].col_count=gs[i].rst_width/gs[i].cell_size;
			gs[i].row_count=gs[i].rst_height/gs[i].cell_size;
			// Counts round up; e.g. width 1001, height 600 and cell 256 give 4 columns, 3 rows,
			// last_col 236 and last_row 88.
			if(gs[i].rst_width%gs[i].cell_size !=0) gs[i].col_count++;
			if(gs[i].rst_height%gs[i].cell_size !=0) gs[i].row_count++;
			gs[i].cell_count=gs[i].col_count*gs[i].row_count;
			int str_len=gs[i].rst_width/4*4;
			if(gs[i].rst_width%4 !=0) str_len+=4;
			gs[i].last_col=str_len-(gs[i].col_count-1)*gs[i].cell_size;
			gs[i].last_row=gs[i].rst_height-(gs[i].row_count-1)*gs[i].cell_size;			
		}
		catch (Exception e) {
			System.out.print(e);
			scale_count=i; // масштаб не читается: растр - из масштабов до него
		}
		
		gs[i].mcx=gs[i].rst_width/2;
		gs[i].mcy=gs[i].rst_height/2;
		if(i==2) {mcx=gs[i].mcx;mcy=gs[i].mcy;}
		gs[i].rstRect=new Rect(0,0,gs[i].rst_width, gs[i].rst_height);
	}
	void loadDataAll(){
		
		int cur_scale=1;
		// Scales are 1, 2, 4, …; a failed loadData lowers scale_count, which ends the loop, and
		// the copy keeps only the scales read.
		for (int i=0;i<scale_count; i++){
			loadData(i,cur_scale);
			cur_scale*=2;
		}
		gigSource[] loaded=new gigSource[scale_count];
		System.arraycopy(gs,0,loaded,0,scale_count);
		gs=loaded;
	}

	int readWinInt(RandomAccessFile ra) throws IOException
	{
		byte[] bf=new byte[4];
		
		ra.readFully(bf,0,4);
		return MyMath.getInt(bf, 0);
	}

	short readWinShort(RandomAccessFile ra) throws IOException
	{
		byte[] bf=new byte[4];
		
		ra.readFully(bf,0,2);
		return MyMath.getShort(bf, 0);
	}

	int getCell(int cx, int cy){
		gs[gs_ind].row=cy/gs[gs_ind].cell_size;
		gs[gs_ind].col=cx/gs[gs_ind].cell_size;
		// Row-major; e.g. cell 256, col_count 4 and (300, 600) give cell 9, which getCol and
		// getRow map back.
		int num=gs[gs_ind].row*gs[gs_ind].col_count+gs[gs_ind].col;
		return num;
	}
	int getCol(int cell_ind){
		return cell_ind%gs[gs_ind].col_count;
	}
	int getRow(int cell_ind){
		return cell_ind/gs[gs_ind].col_count;
	}
}
