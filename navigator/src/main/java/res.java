//module language russian

   public class res {
	/**
	 * Every label is package-visible, static and non-final, so any class in the package can read
	 * or reassign it without an instance.
	 */
	static String add = "добавить";
    static String delete = "удалить";
	static String transform = "привязка";
	static String open = "открыть";
	static String off = "откл.";
	static String select = "выбор";
	static String audio = "звук";
	static String replace = "перест.";
	static String rasters = "растры";
	static String tracks = "треки";
	static String points = "точки";
    static String edit ="редакт.";
	static String edit_name ="редакт. имя";
	static String locate = "навиг.";
	static String add_point = "доб. точку";
	static String add_track = "доб. трек";
	static String add_rst = "доб. растр";
	static String metrs = "метров";
	static String left= "лево";
	static String right= "право";
	static String end_track = "конец трека";
	/**
	 * Unlike the other labels this one ends with a space, so text concatenated after it stays
	 * separated.
	 */
	static String delete_message = "Удалить объект ";
	static String yes = "да";
	static String no = "нет"; 	
	static String hook = "захв.";
	static String step = "шаг";
	static String Navigator = "Навигатор";
}
