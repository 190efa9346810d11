/*
 * Orders user entities into alphabetical groups by the first character of their nickname.
 * sortListToUpperCase works out a key for each entity and stores it with setFristPY. The key is
 * the upper-cased leading Latin letter, or the pinyin of a leading Chinese character, or "#"
 * otherwise. setList then appends the entity to the list for that key. The lists are joined A to Z
 * with "#" last. The lists are never cleared, so each call's result also contains every entity
 * grouped by earlier calls on the same instance.
 */
package com.jalmerel.www.utils;

import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.shoespedometer.utils.PinYin2Abbreviation;
import com.jalmerel.www.tool.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CNToLetter
{

	/**
	 * 分类组
	 */
	private List<GroupUserEntity> entriesA = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesB = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesC = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesD = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesE = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesF = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesG = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesH = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesI = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesJ = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesK = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesL = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesM = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesN = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesO = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesP = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesQ = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesR = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesS = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesT = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesU = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesV = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesW = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesX = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesY = new ArrayList<GroupUserEntity>();
	private List<GroupUserEntity> entriesZ = new ArrayList<GroupUserEntity>();
	/**
	 * Holds entities keyed "#": empty or blank nicknames, and first characters that give no Latin
	 * letter.
	 */
	private List<GroupUserEntity> entriesOther = new ArrayList<GroupUserEntity>();

	/**
	 * 设置每个分组数据
	 * 
	 * @param entity
	 *            要分组的用户
	 */
	private void setList(GroupUserEntity entity)
	{

		// An entity whose key matches none of these 27 strings is added to no list and is missing
		// from the result. This happens when the converted pinyin is longer than one character.
		if (entity.getFristPY().equals("A"))
		{
			entriesA.add(entity);
		} else if (entity.getFristPY().equals("B"))
		{
			entriesB.add(entity);
		} else if (entity.getFristPY().equals("C"))
		{
			entriesC.add(entity);
		} else if (entity.getFristPY().equals("D"))
		{
			entriesD.add(entity);
		} else if (entity.getFristPY().equals("E"))
		{
			entriesE.add(entity);
		} else if (entity.getFristPY().equals("F"))
		{
			entriesF.add(entity);
		} else if (entity.getFristPY().equals("G"))
		{
			entriesG.add(entity);
		} else if (entity.getFristPY().equals("H"))
		{
			entriesH.add(entity);
		} else if (entity.getFristPY().equals("I"))
		{
			entriesI.add(entity);
		} else if (entity.getFristPY().equals("J"))
		{
			entriesJ.add(entity);
		} else if (entity.getFristPY().equals("K"))
		{
			entriesK.add(entity);
		} else if (entity.getFristPY().equals("L"))
		{
			entriesL.add(entity);
		} else if (entity.getFristPY().equals("M"))
		{
			entriesM.add(entity);
		} else if (entity.getFristPY().equals("N"))
		{
			entriesN.add(entity);
		} else if (entity.getFristPY().equals("O"))
		{
			entriesO.add(entity);
		} else if (entity.getFristPY().equals("P"))
		{
			entriesP.add(entity);
		} else if (entity.getFristPY().equals("Q"))
		{
			entriesQ.add(entity);
		} else if (entity.getFristPY().equals("R"))
		{
			entriesR.add(entity);
		} else if (entity.getFristPY().equals("S"))
		{
			entriesS.add(entity);
		} else if (entity.getFristPY().equals("T"))
		{
			entriesT.add(entity);
		} else if (entity.getFristPY().equals("U"))
		{
			entriesU.add(entity);
		} else if (entity.getFristPY().equals("V"))
		{
			entriesV.add(entity);
		} else if (entity.getFristPY().equals("W"))
		{
			entriesW.add(entity);
		} else if (entity.getFristPY().equals("X"))
		{
			entriesX.add(entity);
		} else if (entity.getFristPY().equals("Y"))
		{
			entriesY.add(entity);
		} else if (entity.getFristPY().equals("Z"))
		{
			entriesZ.add(entity);
		} else if (entity.getFristPY().equals("#"))
		{
			entriesOther.add(entity);
		}

	}

	/**
	 * 将list 按第一个大写字母排序
	 * 
	 * @param list_a
	 *            (GroupUserEntity 类型的队列list)
	 * @return 排好序的新队列
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<GroupUserEntity> sortListToUpperCase(List<GroupUserEntity> list_a)
	{

		// Entities are changed in place because their key is overwritten. Within each group they
		// keep their input order.
		GroupUserEntity entity = null;
		for (int i = 0; i < list_a.size(); i++)
		{
			entity = (GroupUserEntity) list_a.get(i);
			if (MyTextUtils.isEmpty(entity.getNickName()))
			{
				entity.setFristPY("#");
			} else
			{
				// The name is checked again after trimming so that a name of only spaces also goes
				// to "#".
				String compareNickName = entity.getNickName().trim();

				if (MyTextUtils.isEmpty(compareNickName))
				{
					entity.setFristPY("#");
				} else
				{
					// Only the first character decides the group: "Bob" and "bob" both go to B,
					// and "3am" goes to "#".
					String str = compareNickName.substring(0, 1);
					if (isChineseChar(str))
					{// 判断字符是否是中文
						str = PinYin2Abbreviation.cn2py(str);// 如果是中文则转换成拼音
						// An empty conversion means no letter could be found for the character.
						if (str.length() == 0)
						{// 如果转不出来字母，则加入其他类
							entity.setFristPY("#");
						} else
						{// 判断转换出来的字符是否是字母
							// isEnglish accepts the text if any Latin letter appears in it, and
							// the whole converted text is upper-cased to form the key.
							if (isEnglish(str))
							{
								entity.setFristPY(str.toUpperCase());
							} else
							{
								entity.setFristPY("#");
							}
						}
					} else
					{// 非中文
						if (isEnglish(str))
						{
							entity.setFristPY(str.toUpperCase());
						} else
						{
							entity.setFristPY("#");
						}
					}
				}
			}

			setList(entity);
		}

		// The returned list is new, but it holds the same entity objects as the input.
		List newList = new ArrayList<GroupUserEntity>();
		newList.addAll(entriesA);
		newList.addAll(entriesB);
		newList.addAll(entriesC);
		newList.addAll(entriesD);
		newList.addAll(entriesE);
		newList.addAll(entriesF);
		newList.addAll(entriesG);
		newList.addAll(entriesH);
		newList.addAll(entriesI);
		newList.addAll(entriesJ);
		newList.addAll(entriesK);
		newList.addAll(entriesL);
		newList.addAll(entriesM);
		newList.addAll(entriesN);
		newList.addAll(entriesO);
		newList.addAll(entriesP);
		newList.addAll(entriesQ);
		newList.addAll(entriesR);
		newList.addAll(entriesS);
		newList.addAll(entriesT);
		newList.addAll(entriesU);
		newList.addAll(entriesV);
		newList.addAll(entriesW);
		newList.addAll(entriesX);
		newList.addAll(entriesY);
		newList.addAll(entriesZ);
		newList.addAll(entriesOther);
		return newList;
	}

	/**
	 * 判断字符是否是中文
	 * 
	 * @param str
	 *            指定的字符串
	 * @return 是否是中文:是为true，否为false
	 */
	private boolean isChineseChar(String str)
	{
		boolean temp = false;
		// Matches a character in the range U+4E00 to U+9FA5. Because find() is used, one such
		// character anywhere in str is enough.
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		if (m.find())
		{
			temp = true;
		}
		return temp;
	}

	/**
	 * 判断字符是否是字母
	 * 
	 * @param str
	 *            指定的字符串
	 * @return 是否是字母:是为true，否为false
	 */
	private boolean isEnglish(String str)
	{
		boolean temp = false;
		// Because find() is used, one Latin letter anywhere in str returns true.
		Pattern p = Pattern.compile("[a-zA-Z]+");
		Matcher m = p.matcher(str);
		if (m.find())
		{
			temp = true;
		}
		return temp;
	}
}
