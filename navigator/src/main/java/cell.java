public class cell {
	int num; 	// номер ячейки в сетке ячеек
	int width;	// ширина ячейки
	int height;	// высота ячейки
	int len;	// "удаленность" ячейки от центра
	int pixels[]; //pixels

	/**
	 * Only num is set; width, height, len and pixels stay zero or null.
	 */
	cell(int cur_num){
		num=cur_num;
	}
	
}
