/*
 * Each distinct value in the input array maps to an IndexData holding its positions. The
 * constructor feeds positions in ascending order through addData and addIndex, then replaces empty
 * lists with null. Both getters rebuild the full sequence of length entries by writing each value
 * back at its stored positions.
 */
package com.galnovex.iuap.formula.formulaset.compress;

import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线性原始数据的存储对象，可以直接获取数组形式的原始数据，也可以存储和显示为压缩后的区域数据
 * 压缩时，每个不同的值对应一个索引集合（IndexData）：
 * 连续的索引值（例如1,2,3,4）合并为区域scope（ScopeInfo【startpos=1,endpos=4】），
 * 不连续的索引单独存储。
 *
 * 解压时，可选输出为【数组形式(Object[])】或【集合形式(List)】
 */
public class LinearCompressedData implements ICompressedData {
    /**
     * Stays null when the constructor receives a null array; length then stays 0, and both getters
     * return empty results.
     */
    private Map<Object,IndexData> dataMap = null;

    private int length;

    /**
     * Inclusive range: both startpos and endpos hold the value.
     */
    static class ScopeInfo implements Serializable{
        int startpos;
        int endpos;
        public ScopeInfo(int startpos,int endpos){
            this.startpos=startpos;
            this.endpos=endpos;
        }
    }

    static class IndexData implements Serializable{
        List<Integer> indexList = new ArrayList<Integer>();
        List<ScopeInfo> scopeList = new ArrayList<ScopeInfo>();
        /**
         * Keys each scope by its current endpos, so the next index can find the scope it extends
         * by looking up index-1. The map is transient and is therefore not serialized with the two
         * lists.
         */
        transient Map<Integer,ScopeInfo> scopeMap=new HashMap<Integer,ScopeInfo>();
        /**
         * Relies on indices arriving in ascending order. Example for 2, 3, 4, 7: 2 goes to
         * indexList; 3 follows the last list entry, so it becomes scope [2,3] and 2 leaves the
         * list; 4 finds that scope under key 3 and extends it to [2,4]; 7 finds no scope under 6,
         * and the list is empty, so 7 is added to it.
         */
        public void addIndex(int index){
            ScopeInfo scope=scopeMap.get(index-1);
            if(scope==null){//首次，或者走的是索引分支
                if(indexList.size()>0){
                    Integer lastIndex=indexList.get(indexList.size()-1);
                    if(index==lastIndex+1){//是单独索引的相邻区域，创建区域，删除索引存储
                        scope=new ScopeInfo(lastIndex,index);
                        scopeMap.put(index,scope);
                        scopeList.add(scope);
                        // lastIndex is an Integer, so this removes by value rather than by
                        // position.
                        indexList.remove(lastIndex);
                    }else{//不是区域相邻，添加索引
                        indexList.add(index);
                    }
                }else{//首次
                    indexList.add(index);
                }
            }else{//有区域相邻
                // Re-keys the scope under its new end, so only the scope's latest end stays
                // findable.
                this.scopeMap.remove(scope.endpos);//删除区域endpos,并且修改区域末尾索引
                scope.endpos+=1;
                this.scopeMap.put(scope.endpos, scope);
            }
        }
    }
    public LinearCompressedData(Object[] originData) {
        if (originData == null)
            return;
        dataMap=new HashMap<Object,IndexData>();
        length=originData.length;
        // Walks positions in ascending order, which addIndex needs, because it only checks index-1
        // and the last list entry.
        for(int i=0;i<length;i++){
            this.addData(i, originData[i]);
        }
        if(this.dataMap.keySet().size()>length/2){
            //do nothing
        }
        // Empty lists become null so the stored object omits them; both getters null-check each
        // list before reading it.
        for(Object value:this.dataMap.keySet()){
            IndexData indexData=this.dataMap.get(value);
            if(indexData!=null){
                if(indexData.indexList.size()==0){
                    indexData.indexList=null;
                }
                if(indexData.scopeList.size()==0){
                    indexData.scopeList=null;
                }
            }
        }
    }
    private void addData(int index,Object value){
        // A null element is stored under the HashMap null key like any other value and is restored
        // as null.
        IndexData indexData=this.dataMap.get(value);
        if(indexData==null){
            indexData=new IndexData();
            this.dataMap.put(value, indexData);
        }
        indexData.addIndex(index);
    }

    /**
     * Positions not recorded stay null. Iteration order over dataMap does not matter, because each
     * position was recorded under exactly one value.
     */
    public Object[] getArrayData(){
        Object[] arrayData=new Object[length];
        if(this.dataMap==null) return arrayData;
        for(Object value:this.dataMap.keySet()){
            IndexData indexData=this.dataMap.get(value);
            if(indexData!=null){
                if(indexData.indexList!=null){
                    for(Integer index:indexData.indexList){
                        arrayData[index]=value;
                    }
                }
                if(indexData.scopeList!=null){
                    for(ScopeInfo scope:indexData.scopeList){
                        for(int i=scope.startpos;i<=scope.endpos;i++){
                            arrayData[i]=value;
                        }
                    }
                }
            }else{
                throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","LinearCompressedData-0000"));
            }
        }
        return arrayData;
    }
    /**
     * Same reconstruction as getArrayData, but into a list. new ArrayList(length) only reserves
     * capacity, so without the null padding every set(index) would throw
     * IndexOutOfBoundsException.
     */
    public Collection getCollectionData(){
        List listData=new ArrayList(length);
        if(this.dataMap==null) return listData;
        // 先占位，以便按索引写入
        for(int i=0;i<length;i++){
            listData.add(null);
        }
        for(Object value:this.dataMap.keySet()){
            IndexData indexData=this.dataMap.get(value);
            if(indexData!=null){
                if(indexData.indexList!=null){
                    for(Integer index:indexData.indexList){
                        listData.set(index, value);
                    }
                }
                if(indexData.scopeList!=null){
                    for(ScopeInfo scope:indexData.scopeList){
                        for(int i=scope.startpos;i<=scope.endpos;i++){
                            listData.set(i, value);
                        }
                    }
                }
            }else{
                throw new RuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase","LinearCompressedData-0000"));
            }
        }
        return listData;
    }


}
